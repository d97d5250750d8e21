package com.fendavia.data.goods.model

import com.google.gson.JsonParser

/**
 * 商品多阶梯售价项。[GoodsResp.sales] 字段为 JSON 字符串：
 *
 * ```json
 * [{"price":"10000","validity":"30"}, {"price":"20000","validity":"90"}]
 * ```
 *
 * [saleNo] 为该项在 JSON 数组中的下标（从 0 起）。
 */
data class GoodsSale(
    val price: Long,
    val validity: Long,
    val saleNo: Int = 0,
) {
    companion object {
        /**
         * 解析 [GoodsResp.sales] 字符串为售价阶梯列表。
         *
         * 容错策略：
         * - 入参为 null/空白 → 空列表；
         * - 解析失败或 JSON 不是数组 → 空列表（不抛异常）；
         * - 元素不是对象、缺字段、price 为负或 validity 不为正 → 跳过该项。
         *
         * 注意：项内 price/validity 字段均可能缺失，因此使用安全访问。
         */
        fun fromJson(sales: String?): List<GoodsSale> {
            if (sales.isNullOrBlank()) return emptyList()
            val root = runCatching { JsonParser.parseString(sales) }.getOrNull()
            val arr = root?.takeIf { it.isJsonArray }?.asJsonArray ?: return emptyList()
            // Indexes come from the raw array, so skipped items leave gaps: if element 0 is
            // invalid, the survivor keeps saleNo 1.
            return arr.mapIndexedNotNull { index, elem ->
                if (!elem.isJsonObject) return@mapIndexedNotNull null
                val obj = elem.asJsonObject
                // Numbers and numeric strings both parse; decimals such as "10.5" drop the item,
                // while a zero price is kept.
                val price = obj.get("price")?.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull()
                    ?.takeIf { it >= 0L } ?: return@mapIndexedNotNull null
                val validity = obj.get("validity")?.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull()
                    ?.takeIf { it > 0L } ?: return@mapIndexedNotNull null
                GoodsSale(price = price, validity = validity, saleNo = index)
            }
        }
    }
}
