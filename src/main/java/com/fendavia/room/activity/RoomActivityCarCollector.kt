/*
 * Forwards each car push collected from a flow to the activity's onCarPush handler.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomCarPush

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityCarCollector(private val activity: RoomActivity) :
    FlowCollector<RoomCarPush> {
    override suspend fun emit(value: RoomCarPush) = activity.onCarPush(value)
}
