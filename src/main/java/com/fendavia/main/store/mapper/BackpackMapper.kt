/*
 * Converts one backpack asset response into a BackpackItemUi, or returns null when the id, status
 * or product can't be mapped. It rebuilds a GoodsResp from the asset's goods fields, tagged with
 * the given decoration type, so StoreProductMapper formats backpack items the same way as store
 * products.
 */
package com.fendavia.main.store.mapper

import com.fendavia.data.goods.model.GoodsBackpackResp
import com.fendavia.data.goods.model.GoodsResp
import com.fendavia.main.store.model.BackpackAssetState
import com.fendavia.main.store.model.BackpackItemUi
import com.fendavia.main.store.model.StoreDecorationType

object BackpackMapper {
    fun toUi(asset: GoodsBackpackResp, type: StoreDecorationType): BackpackItemUi? {
        val assetId = asset.id ?: return null
        // Only status codes 0, 1 and 2 are accepted; any other code drops the whole item.
        val state = when (asset.status) {
            0 -> BackpackAssetState.IDLE
            1 -> BackpackAssetState.IN_USE
            2 -> BackpackAssetState.EXPIRED
            else -> return null
        }
        val product = StoreProductMapper.toUi(
            GoodsResp(
                id = asset.goodsId,
                goodsName = asset.goodsName,
                image = asset.goodsImage,
                sales = asset.sales,
                animation = asset.animation,
                prettyNumber = asset.prettyNumber,
                type = type.value
            )
        ) ?: return null
        // Keeps only the date part and swaps dashes for dots, so a value shaped
        // yyyy-MM-ddTHH:mm:ss becomes yyyy.MM.dd; a null or blank value gives null.
        val expiryDate = asset.expiresDate
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.substringBefore('T')
            ?.substringBefore(' ')
            ?.replace('-', '.')
        return BackpackItemUi(assetId, product, state, expiryDate)
    }
}
