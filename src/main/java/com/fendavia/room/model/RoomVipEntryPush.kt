package com.fendavia.room.model

/** VIP 进场动画推送 */
data class RoomVipEntryPush(
    val userId: Long,
    val vipLevel: Int,
    val animationUrl: String,
    val nickname: String? = null,
    val avatarUrl: String? = null,
    val wealthLevel: Int = 0,
)
