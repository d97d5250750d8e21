/*
 * Backpack screen state; failedTypes records which decoration types failed to load, and failed is
 * true when any did.
 */
package com.fendavia.main.store.model

data class BackpackState(
    val items: List<BackpackItemUi> = emptyList(),
    val loading: Boolean = false,
    val failedTypes: Set<StoreDecorationType> = emptySet(),
    val updating: Boolean = false
) {
    val failed: Boolean get() = failedTypes.isNotEmpty()
}
