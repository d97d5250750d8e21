package com.fendavia.room.data.model.response

/**
 * 送礼消息响应
 */
data class GiftGiveMessageResponse(
    /** 业务ID */
    val businessId: Long? = null,
    /** 类型 */
    val type: Int? = null,
    /** 标题 */
    val title: String? = null,
    /** 时间戳 */
    val timestamp: Long? = null,
    /** 消息内容 */
    val content: String? = null,
    /** 礼物数量 */
    val giftCount: Int? = null,
    /** 连击总数 */
    val comboTotal: Long? = null,
    /** 连送ID */
    val comboId: Long? = null,
    /** 直播间ID */
    val roomId: Long? = null,
    /** 礼物信息 */
    val gift: Gift? = null,
    /** 礼物奖品信息 */
    val giftPrize: GiftPrize? = null
) {
    /**
     * 礼物信息
     */
    data class Gift(
        /** 全员消息条件 */
        val allMessageCondition: Long? = null
    )

    /**
     * 礼物奖品信息
     */
    data class GiftPrize(
        /** 总奖品 */
        val totalPrize: Long? = null
    )
}
