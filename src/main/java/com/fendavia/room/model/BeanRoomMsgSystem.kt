/*
 * System message carrying display text, shown under the ROOM tab by default.
 */
package com.fendavia.room.model

data class BeanRoomMsgSystem(
    val content: CharSequence,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
