/*
 * Holds one backpack entry from the response; every field is nullable and defaults to null, so
 * absent keys stay null.
 */
package com.fendavia.data.goods.model

data class GoodsBackpackResp(
    val id: Long? = null,
    val goodsId: Long? = null,
    val goodsName: String? = null,
    val goodsImage: String? = null,
    val status: Int? = null,
    val animation: String? = null,
    /** 过期时间 */
    val expiresDate: String? = null,
    /** 靓号 */
    val prettyNumber: Long? = null,
    val sales: String? = null,
)
