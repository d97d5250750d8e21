package com.fendavia.room.model

/** 游戏赢钱消息 */
data class BeanRoomMsgGameWin(
    val sender: String,
    val senderIsFemale: Boolean,
    val senderId: Long? = null,
    val senderAvatarUrl: String? = null,
    val vipLevel: Int? = null,
    val wealthLevel: Int? = null,
    val charmLevel: Int? = null,
    val adminLevel: Int? = null,
    val levelLabel: String? = null,
    val prizeCoins: Long,
    val gameName: String? = null,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
