/*
 * Holds the goods list with separate loading, loaded and failed flags; by default the list is
 * empty and all flags are false.
 */
package com.fendavia.main.store.model

data class StoreGoodsState(
    val products: List<StoreProductUi> = emptyList(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val failed: Boolean = false,
)
