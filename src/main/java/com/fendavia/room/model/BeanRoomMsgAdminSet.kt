package com.fendavia.room.model

/** 设管理提示(默认房间页)。 */
data class BeanRoomMsgAdminSet(
    val content: CharSequence,
    val userId: Long = 0L,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
