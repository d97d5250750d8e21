package com.fendavia.room.model

/**
 * Lucky gift message with the coins won by the sender.
 */
data class BeanRoomMsgLuckyGift(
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
    val giftIconUrl: String?,
    val count: Int,
    val isExperience: Boolean = false,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM
) : RoomMsgBean
