/*
 * Notice message holding display text, filed under the ROOM tab by default.
 */
package com.fendavia.room.model

data class BeanRoomMsgNotice(
    val content: CharSequence,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
