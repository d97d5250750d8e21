/*
 * A backpack entry built by BackpackMapper; expiryDate is null when unknown.
 */
package com.fendavia.main.store.model

data class BackpackItemUi(
    val assetId: Long,
    val product: StoreProductUi,
    val state: BackpackAssetState,
    val expiryDate: String?
)
