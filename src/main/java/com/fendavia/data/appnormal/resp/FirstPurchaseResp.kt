/*
 * Carries a first-purchase offer: BigDecimal prices, a product id and its nullable prize list.
 */
package com.fendavia.data.appnormal.resp

import java.math.BigDecimal

data class FirstPurchaseResp(
    val price: BigDecimal? = null,
    val originalPrice: BigDecimal? = null,
    val productId: String? = null,
    val prizes: List<FirstPurchasePrize>? = null
)
