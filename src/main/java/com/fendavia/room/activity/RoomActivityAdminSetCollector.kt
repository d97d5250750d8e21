/*
 * Forwards each admin-set push collected from a flow straight to the activity's onAdminSetPush
 * handler.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomAdminSetPush

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityAdminSetCollector(private val activity: RoomActivity) :
    FlowCollector<RoomAdminSetPush> {
    override suspend fun emit(value: RoomAdminSetPush) = activity.onAdminSetPush(value)
}
