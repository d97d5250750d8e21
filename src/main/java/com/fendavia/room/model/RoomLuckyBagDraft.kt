package com.fendavia.room.model

/** 福袋配置草稿。 */
data class RoomLuckyBagDraft(
    val totalCoins: Long,
    /** 分包数。 */
    val bagCount: Int,
    /** 开奖延迟(分钟)。 */
    val delayMinutes: Int,
    val condition: RoomLuckyBagCondition,
)
