package com.fendavia.room.model

/**
 * 礼物数据类 - 表示一个可发送的礼物
 * @param giftId 礼物唯一标识
 * @param name 礼物名称
 * @param iconUrl 礼物图标地址
 * @param price 礼物价格
 * @param fromBackpack 是否从背包发送（true=背包库存，false=可购买礼物）
 * @param tagUrl 标记图地址
 * @param amountOptions 支持的发送数量
 * @param isCombo 是否支持连击
 * @param isExperience 是否为体验礼物
 * @param des 礼物描述
 */
data class GiftItem(
    val giftId: Long,
    val name: String,
    val iconUrl: String? = null,
    val price: Int,
    val fromBackpack: Boolean = false, // false = 可购买礼物，true = 背包礼物
    val tagUrl: String? = null,
    val amountOptions: List<Int> = listOf(1), // 默认只能发 1
    val isCombo: Boolean = false,
    val isExperience: Boolean = false,
    val des: String? = null,
)
