package com.fendavia.room.model

/**
 * 礼物连击展示状态，一条 UI 消息对应一条礼物连击。
 *
 * @param comboId 连击 ID。
 * @param count 展示数量。
 * @param senderNickname 发放者昵称。
 * @param senderAvatar 发放者头像。
 * @param receiverText 展示文案，例如 "to xxx"。
 * @param giftIconUrl 图标图片地址。
 * @param giftName 礼物名称。
 * @param winMultiple 中奖倍数。
 * @param winThreshold 爆屏阈值，只有达到阈值才展示角标。
 */
data class GiftCombo(
    val comboId: String,
    val count: Int,
    val senderNickname: String?,
    val senderAvatar: String?,
    val receiverText: String,
    val giftIconUrl: String?,
    val giftName: String? = null,
    val winMultiple: Long? = null,
    val winThreshold: Long? = null,
) {
    /** 只有达到爆屏阈值才展示中奖角标。 */
    val winBadgeMultiple: Long?
        get() = winMultiple?.takeIf { it > 0 && winThreshold != null && it >= winThreshold }
}
