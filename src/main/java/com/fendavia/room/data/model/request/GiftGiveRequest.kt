package com.fendavia.room.data.model.request

/**
 * Gift send request; seatNos, userId, both combo fields and backpackGift default to null when not
 * given.
 */
data class GiftGiveRequest(
    val giftId: Long,              // 礼物ID
    val count: Int,                // 礼物数量
    val anchorIds: List<Long>,     // 主播ID列表
    val seatNos: List<Int>? = null,// 座位号列表（可选）
    val roomId: Long,              // 房间ID
    val userId: Long? = null,      // 用户ID（可选）
    val comboCount: Long? = null,  // 连击次数
    val comboId: Long? = null,     // 连击ID
    val backpackGift: Boolean? = null // 是否背包礼物
)
