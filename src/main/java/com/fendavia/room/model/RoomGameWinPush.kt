package com.fendavia.room.model

/**
 * 小游戏赢钱推送载荷。
 *
 * @param nickname 赢家昵称
 * @param userId 赢家用户 id
 * @param avatarUrl 赢家头像 URL
 * @param gender 性别
 * @param vipLevel VIP 等级
 * @param wealthLevel 财富等级
 * @param charmLevel 魅力等级
 * @param adminLevel 房间管理等级
 * @param levelLabel 用户等级标签
 * @param prizeCoins 赢得的金币数
 * @param gameName 游戏名
 */
data class RoomGameWinPush(
    val nickname: String?,
    val userId: Long,
    val avatarUrl: String? = null,
    val gender: Int? = null,
    val vipLevel: Int? = null,
    val wealthLevel: Int? = null,
    val charmLevel: Int? = null,
    val adminLevel: Int? = null,
    val levelLabel: String? = null,
    val prizeCoins: Long,
    val gameName: String? = null,
)
