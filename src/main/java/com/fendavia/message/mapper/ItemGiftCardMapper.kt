/*
 * Splits a gift description into caption, bracketed item name, duration and hint. When the pattern
 * fails, the untrimmed description becomes the item name.
 */
package com.fendavia.message.mapper

import com.fendavia.im.model.ChatMessage

object ItemGiftCardMapper {
    data class Content(
        val caption: String,
        val itemName: String,
        val duration: String,
        val hint: String
    )

    /**
     * "Gift [Crown] × 7 days. Wear it" gives Gift, Crown, 7 days and Wear it, since the duration
     * stops at the first ASCII or full-width period.
     */
    private val descriptionPattern = Regex("""^(.+?)\s*\[([^]]+)]\s*×\s*(.+?)[.。]\s*(.+)$""")

    fun map(card: ChatMessage.ItemGiftCard): Content {
        val match = descriptionPattern.matchEntire(card.description.trim())
            ?: return Content(
                caption = "",
                itemName = card.description,
                duration = "",
                hint = ""
            )
        return Content(
            caption = match.groupValues[1].trim(),
            itemName = match.groupValues[2].trim(),
            duration = match.groupValues[3].trim(),
            hint = match.groupValues[4].trim()
        )
    }
}
