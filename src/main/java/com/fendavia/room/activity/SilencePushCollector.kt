/*
 * Wraps onSilencePush as a flow collector, so CollectSilencePushes can hand each silence push to
 * the activity one at a time.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomSilencePush

import kotlinx.coroutines.flow.FlowCollector

internal class SilencePushCollector(private val activity: RoomActivity) : FlowCollector<RoomSilencePush> {
    override suspend fun emit(value: RoomSilencePush) {
        activity.onSilencePush(value)
    }
}
