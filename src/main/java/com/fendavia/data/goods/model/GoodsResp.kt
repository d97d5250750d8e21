/*
 * Carries one goods item as all-nullable fields, keeping the tiered prices as an unparsed JSON
 * string in sales that GoodsSale.fromJson later turns into a list.
 */
package com.fendavia.data.goods.model

data class GoodsResp(
    val id: Long? = null,
    val goodsName: String? = null,
    val image: String? = null,
    val status: Int? = null,
    val price: Long? = null,
    /** 多阶梯售价 JSON：[{"price":"<价格>","validity":"<有效期>"}, ...]，由 [GoodsSale.fromJson] 解析。 */
    val sales: String? = null,
    val animation: String? = null,
    val prettyNumber: Long? = null,
    val des: String? = null,
    val tag: String? = null,
    val type: Int? = null,
    val label: String? = null,
)
