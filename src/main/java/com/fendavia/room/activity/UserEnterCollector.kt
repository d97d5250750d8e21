/*
 * Turns user-enter pushes into room messages, appending each built message to the activity and
 * then scheduling that same message to expire.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomMsgBuilder
import com.fendavia.room.model.RoomUserEnterPush

import kotlinx.coroutines.flow.FlowCollector

internal class UserEnterCollector(
    private val activity: RoomActivity,
) : FlowCollector<RoomUserEnterPush> {
    override suspend fun emit(value: RoomUserEnterPush) {
        // A null nickname drops the push, so nothing is appended or scheduled.
        val name = value.nickname ?: return
        val msg = RoomMsgBuilder.userEnter(
            activity,
            name,
            value.userId,
            value.avatarUrl,
        )
        activity.appendMsg(msg)
        activity.scheduleEnterExpire(msg)
    }
}
