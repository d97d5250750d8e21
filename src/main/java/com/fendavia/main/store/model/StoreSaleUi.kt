/*
 * Holds one sale option: numeric price, validity in days, ready-made price text, and a number that
 * defaults to zero.
 */
package com.fendavia.main.store.model

data class StoreSaleUi(
    val price: Long,
    val validityDays: Long,
    val priceText: String,
    val saleNo: Int = 0,
)
