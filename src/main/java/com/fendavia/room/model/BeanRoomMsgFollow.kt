package com.fendavia.room.model

/** 房间关注消息 */
data class BeanRoomMsgFollow(
    val content: CharSequence,
    val userId: Long = 0L,
    val vipLevel: Int? = null,
    val wealthLevel: Int? = null,
    val charmLevel: Int? = null,
    val adminLevel: Int? = null,
    val levelLabel: String? = null,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
