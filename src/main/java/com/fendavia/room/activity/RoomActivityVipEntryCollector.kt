/*
 * Adds each VIP entry push from a flow directly to the viewVipEntry binding view, rather than
 * through an activity method.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomVipEntryPush

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityVipEntryCollector(private val activity: RoomActivity) :
    FlowCollector<RoomVipEntryPush> {
    override suspend fun emit(value: RoomVipEntryPush) = activity.binding.viewVipEntry.add(value)
}
