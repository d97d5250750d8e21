/*
 * Describes one prize in a first-purchase offer; every field is nullable with a null default.
 */
package com.fendavia.data.appnormal.resp

data class FirstPurchasePrize(
    val count: Int? = null,
    val type: Int? = null,
    val prizeId: Long? = null,
    val userId: Long? = null,
    val prizeName: String? = null,
    val prizeImage: String? = null,
    val giftPackageValue: String? = null
)
