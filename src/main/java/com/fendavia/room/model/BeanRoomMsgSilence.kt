/*
 * Silence message with text and a user id, filed under ROOM by default.
 */
package com.fendavia.room.model

data class BeanRoomMsgSilence(
    val content: CharSequence,
    val userId: Long = 0L,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
