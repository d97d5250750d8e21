/*
 * Turns a goods response into a StoreProductUi. GoodsSale.fromJson parses the trimmed sales string
 * into options. The option with the shortest validity supplies the displayed price and duration,
 * and every option is also kept as a StoreSaleUi with its formatted price.
 */
package com.fendavia.main.store.mapper

import com.fendavia.data.goods.model.GoodsResp
import com.fendavia.data.goods.model.GoodsSale
import com.fendavia.main.store.model.StoreDecorationType
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.main.store.model.StoreSaleUi

import java.text.NumberFormat
import java.util.Locale

object StoreProductMapper {
    /**
     * Matches the whole sales string, such as "30 days", "1 Day" or a number followed by the
     * escaped suffix, ignoring case; group 1 holds the count.
     */
    private val daysPattern = Regex("^(\\d+)\\s*(?:days?|天)$", RegexOption.IGNORE_CASE)

    fun toUi(goods: GoodsResp): StoreProductUi? {
        val id = goods.id ?: return null
        val sales = goods.sales.orEmpty().trim()
        val saleOptions = GoodsSale.fromJson(sales)
        val shortestSale = saleOptions.minByOrNull { it.validity }
        // If no option parses, plain text like "7 days" still yields 7; a zero count, or one too
        // large for Long, yields null.
        val validDays = shortestSale?.validity
            ?: daysPattern.matchEntire(sales)?.groupValues?.get(1)?.toLongOrNull()?.takeIf { it > 0 }
        return StoreProductUi(
            id = id,
            name = goods.goodsName.orEmpty().trim(),
            imageUrl = goods.image.orEmpty().trim(),
            priceText = shortestSale?.price?.let(::formatPrice) ?: goods.price?.let(::formatPrice),
            labelUrl = goods.label?.trim()?.takeIf { it.isNotEmpty() },
            durationDays = validDays,
            permanent = sales.equals("Permanent", true) || sales == "\u6c38\u4e45",
            decorationType = StoreDecorationType.fromValue(goods.type),
            animationUrl = goods.animation?.trim()?.takeIf { it.isNotEmpty() },
            prettyNumber = goods.prettyNumber,
            sales = saleOptions.map {
                StoreSaleUi(it.price, it.validity, formatPrice(it.price), it.saleNo)
            }
        )
    }

    /**
     * Groups thousands with commas under the US locale, so 1234567 becomes "1,234,567".
     */
    private fun formatPrice(price: Long): String =
        NumberFormat.getIntegerInstance(Locale.US).format(price)
}
