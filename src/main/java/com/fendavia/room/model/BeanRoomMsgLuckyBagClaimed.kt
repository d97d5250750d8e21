package com.fendavia.room.model

/** Lucky bag claim result. */
data class BeanRoomMsgLuckyBagClaimed(
    val content: CharSequence,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM
) : RoomMsgBean
