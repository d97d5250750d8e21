/*
 * Forwards each Long emitted by roomCreated to the activity's onRoomCreated handler.
 */
package com.fendavia.room.activity

import kotlinx.coroutines.flow.FlowCollector

internal class RoomCreatedCollector(private val activity: RoomSettingsActivity) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        activity.onRoomCreated(value)
    }
}
