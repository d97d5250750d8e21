/*
 * Converts gift server responses into UI models. Label responses become tabs sorted by label id,
 * and gift and backpack responses become GiftItem with defaults for missing fields. A gift's
 * amount options are parsed from its group JSON string and then normalized, so the list is never
 * empty.
 */
package com.fendavia.room.mapper

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.fendavia.room.data.model.response.BackpackGiftResponse
import com.fendavia.room.data.model.response.GiftLabelResponse
import com.fendavia.room.data.model.response.GiftResponse
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftTab

/**
 * 礼物模块 Response → UI Model 映射。
 */
object GiftMapper {

    /** GiftResponse.type：2=体验礼物 */
    private const val EXPERIENCE_GIFT_TYPE = 2

    /**
     * GiftLabelResponse → GiftTab（缺少 id 的数据返回 null）。
     */
    fun toTab(label: GiftLabelResponse): GiftTab? {
        val labelId = label.id ?: return null
        return GiftTab(
            title = label.labelName ?: "",
            labelId = labelId,
        )
    }

    /**
     * sortedBy is stable, so labels with equal ids keep server order; ids [3, 1, 3] give tabs 1,
     * 3, 3.
     */
    fun toTabs(labels: List<GiftLabelResponse>): List<GiftTab> =
        labels.mapNotNull(::toTab).sortedBy { it.labelId }

    /**
     * GiftResponse → GiftItem。
     *
     * 图片地址解析：
     * - 优先 image
     * - 回退 icon
     *
     * 组合礼物数量通过 group 下发，为 JSON 整数数组。
     */
    fun toGiftItem(resp: GiftResponse): GiftItem {
        // A missing id becomes 0L and a missing name becomes an empty string. A des that is empty
        // after trimming becomes null.
        return GiftItem(
            giftId = resp.id ?: 0L,
            name = resp.giftName ?: "",
            iconUrl = resp.image ?: resp.icon,
            price = (resp.price ?: 0L).toInt(),
            amountOptions = parseAmountOptions(resp.group),
            isCombo = resp.isCombo == true,
            isExperience = resp.type == EXPERIENCE_GIFT_TYPE,
            des = resp.des?.trim()?.takeIf { it.isNotEmpty() },
        )
    }

    fun toGiftItems(resp: List<GiftResponse>): List<GiftItem> = resp.map(::toGiftItem)

    private fun parseAmountOptions(group: String?): List<Int> =
        normalizeAmountOptions(
            runCatching {
                // runCatching turns a null, malformed or non-array group into null, and
                // normalization then gives [1]. Each element that is not a numeric primitive, or
                // that is fractional like 1.5, maps to null.
                JsonParser.parseString(group)
                    .asJsonArray
                    .map { element ->
                        element.takeIf(JsonElement::isJsonPrimitive)
                            ?.asJsonPrimitive
                            ?.takeIf { it.isNumber }
                            ?.asString
                            ?.toIntOrNull()
                    }
            }.getOrNull(),
        )

    /**
     * Keeps first-occurrence order of positive values. For example, [5, null, 0, 10, 5, -1] gives
     * [5, 10], and an input with no positive value gives [1].
     */
    internal fun normalizeAmountOptions(options: List<Int?>?): List<Int> =
        (options.orEmpty())
            .filterNotNull()
            .filter { it > 0 }
            .distinct()
            .ifEmpty { listOf(1) }

    // ================= 背包礼物 =================

    /**
     * BackpackGiftResponse → GiftItem（标记 fromBackpack = true）。
     */
    fun toBackpackGiftItem(resp: BackpackGiftResponse): GiftItem {
        // Backpack items read only image, with no icon fallback, and leave amount options, combo
        // and experience flags at GiftItem's defaults.
        return GiftItem(
            giftId = resp.giftId ?: 0L,
            name = resp.giftName ?: "",
            iconUrl = resp.image,
            price = (resp.price ?: 0L).toInt(),
            fromBackpack = true,
        )
    }

    fun toBackpackGiftItems(resp: List<BackpackGiftResponse>): List<GiftItem> =
        resp.map(::toBackpackGiftItem)

    /**
     * 原样返回服务端 Tab 列表，不追加背包 Tab；backpackTitle 未使用。
     */
    fun withBackpackTab(serverTabs: List<GiftTab>, backpackTitle: String): List<GiftTab> {
        return serverTabs
    }
}
