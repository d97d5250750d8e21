package com.fendavia.room.model

/**
 * 有人关注房间的推送载荷。
 */
data class RoomFollowPush(
    val nickname: String?,
    val userId: Long,
    val gender: Int? = null,
    val vipLevel: Int? = null,
    val wealthLevel: Int? = null,
    val charmLevel: Int? = null,
    val adminLevel: Int? = null,
    val levelLabel: String? = null,
)
