/*
 * Forwards each follow push collected from a flow straight to the activity's onFollowPush handler.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomFollowPush

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityFollowCollector(private val activity: RoomActivity) :
    FlowCollector<RoomFollowPush> {
    override suspend fun emit(value: RoomFollowPush) = activity.onFollowPush(value)
}
