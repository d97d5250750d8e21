/*
 * Sends each VIP entry push to the activity's onVipEntryPush; invoke suspends while collecting, so
 * callers run it in a coroutine.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomVipEntryPush

import kotlinx.coroutines.flow.FlowCollector

internal class CollectVipEntryPushes(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.viewModel.vipEntryPushes.collect(VipEntryPushCollector(activity))
    }
}

/**
 * Private to this file, so only CollectVipEntryPushes uses it.
 */
private class VipEntryPushCollector(private val activity: RoomActivity) : FlowCollector<RoomVipEntryPush> {
    override suspend fun emit(value: RoomVipEntryPush) {
        activity.onVipEntryPush(value)
    }
}
