/*
 * Represents quick messages as images with an optional URL or as texts, both keyed by a Long id.
 */
package com.fendavia.message.model

sealed class QuickMessageItem(open val id: Long) {
    data class Image(
        override val id: Long,
        val imageUrl: String? = null
    ) : QuickMessageItem(id)

    data class Text(
        override val id: Long,
        val content: String
    ) : QuickMessageItem(id)
}
