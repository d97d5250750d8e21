/*
 * Builds a quick-message chip from a response. Blank items are dropped and at most three are kept;
 * if none remain, a non-blank title becomes a single text item. Images and a truncated preview of
 * the first text come from those items, and null is returned when nothing is left.
 */
package com.fendavia.message.mapper

import com.fendavia.message.data.model.response.QuickMessageItemResp
import com.fendavia.message.data.model.response.QuickMessageResp
import com.fendavia.message.model.QuickChip

object QuickMessagePreviewMapper {
    private const val TYPE_TEXT = 0
    private const val TYPE_IMAGE = 1
    private const val MAX_ITEMS = 3
    private const val ELLIPSIS = "..."

    fun toChip(message: QuickMessageResp): QuickChip.Group? {
        val items = message.items.orEmpty()
            .mapNotNull { item -> item.normalize() }
            .take(MAX_ITEMS)
            .map { QuickChip.SendItem(it.type, it.content) }
            .ifEmpty {
                message.title?.trim()?.takeIf { it.isNotBlank() }
                    ?.let { listOf(QuickChip.SendItem(TYPE_TEXT, it)) }
                    .orEmpty()
            }
        if (items.isEmpty()) return null

        val imageUrls = items.filter { it.type == TYPE_IMAGE }.map { it.content }
        val texts = items.filter { it.type == TYPE_TEXT }.map { it.content }
        val visibleImages = imageUrls.take(MAX_ITEMS)
        val textLimit = textLimit(visibleImages.size, texts.size)
        val previewText = texts.firstOrNull()
            ?.takeIf { textLimit > 0 }
            ?.truncate(textLimit)

        return QuickChip.Group(
            message.id,
            visibleImages,
            previewText,
            items
        )
    }

    /**
     * The preview length shrinks as images take space: one image with two texts allows 5
     * characters, and three images allow none.
     */
    private fun textLimit(imageCount: Int, textCount: Int): Int = when (imageCount) {
        0 -> 10
        1 -> if (textCount >= 2) 5 else 10
        2 -> 5
        3 -> 0
        else -> 0
    }

    /**
     * The ellipsis is added beyond maxLength, so a 12-character text at limit 10 becomes 13
     * characters.
     */
    private fun String.truncate(maxLength: Int): String {
        if (length <= maxLength) return this
        return take(maxLength) + ELLIPSIS
    }

    private fun QuickMessageItemResp.normalize(): Normalized? {
        val value = content?.trim().orEmpty()
        if (value.isBlank()) return null
        // Any type other than TYPE_IMAGE counts as text.
        val itemType = if (type == TYPE_IMAGE) TYPE_IMAGE else TYPE_TEXT
        return Normalized(itemType, value)
    }

    private data class Normalized(val type: Int, val content: String)
}
