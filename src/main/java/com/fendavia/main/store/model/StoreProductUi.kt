/*
 * Describes one store product for display, with a display image, optional price text, label,
 * duration, decoration details and a list of sale options.
 */
package com.fendavia.main.store.model

/**
 * Every field after permanent has a default (null, or an empty sales list), so callers can omit
 * them.
 */
data class StoreProductUi(
    val id: Long,
    val name: String,
    val imageUrl: String,
    val priceText: String?,
    val labelUrl: String?,
    val durationDays: Long?,
    val permanent: Boolean,
    val decorationType: StoreDecorationType? = null,
    val animationUrl: String? = null,
    val prettyNumber: Long? = null,
    val sales: List<StoreSaleUi> = emptyList(),
) {
    // 重写打印函数
    override fun toString(): String {
        // Replaces the generated data class text with a multi-line dump of every field except
        // sales; null fields print as the word null.
        return "id ："+id+" " +
                "name ："+name+" " +
                "\n" +
                " decorationType ："+decorationType +
                "\n" +
                "imageUrl ："+imageUrl+" " +
                "\n" +
                " animationUrl ："+animationUrl+" " +
                "\n" +
                " labelUrl ："+labelUrl +
                "\n" +
                "  " +
                "durationDays ："+durationDays+" " +
                " " +
                "priceText ："+priceText+" " +
                "permanent ："+permanent+" " +
                " " +
                "prettyNumber ："+prettyNumber
    }
}
