package com.fendavia.data.goods.model

/** 购买商品请求 */
data class GoodsPurchaseRequest(
    val goodsId: Long,
    val saleNo: Int,
    /** 有效期天数 */
    val severalDays: Int? = null,
    val userId: Long? = null,
)
