/*
 * encode writes a gift card as UTF-8 JSON tagged with a businessID marker, and parse reads it back
 * from the top level or from inside a data object. Optional fields are written only when they are
 * non-null and read back as null when they are absent, so a round trip through encode and parse
 * keeps them unset. isGiftCustom is parse with the result discarded, and ConversationMapper relies
 * on it to label previews.
 */
package com.fendavia.im

import com.fendavia.im.model.ChatMessage
import org.json.JSONObject

/**
 * Custom-element payload for gift cards.
 */
internal object CustomGiftPayload {
    /**
     * Two keys differ only by case. businessID holds this marker string, while businessId holds
     * the card's optional numeric id.
     */
    const val BUSINESS_ID = "livo_gift"
    const val PREVIEW = "[Gift]"

    fun encode(gift: ChatMessage.GiftCard): ByteArray {
        val json = JSONObject().apply {
            put("businessID", BUSINESS_ID)
            gift.businessId?.let { put("businessId", it) }
            // serverType is stored under the plain type key and read back from the same key.
            gift.serverType?.let { put("type", it) }
            gift.title?.let { put("title", it) }
            gift.content?.let { put("content", it) }
            put("giftId", gift.giftId)
            put("giftName", gift.giftName)
            gift.giftImageUrl?.let { put("giftImageUrl", it) }
            put("giftCount", gift.giftCount)
            gift.receiverName?.let { put("receiverName", it) }
        }
        return json.toString().toByteArray(Charsets.UTF_8)
    }

    fun parse(data: ByteArray?): ChatMessage.GiftCard? {
        if (data == null || data.isEmpty()) return null
        // Any parsing failure, including a non-object root, is caught and returned as null.
        return try {
            val json = JSONObject(String(data, Charsets.UTF_8))
            parseObject(json) ?: json.optJSONObject("data")?.let { parseObject(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun isGiftCustom(data: ByteArray?): Boolean = parse(data) != null

    private fun parseObject(json: JSONObject): ChatMessage.GiftCard? {
        val businessId = json.optString("businessID")
        // A payload without this exact marker, or with a blank giftName, is rejected.
        if (businessId != BUSINESS_ID) return null
        val giftName = json.optString("giftName")
        if (giftName.isBlank()) return null
        // giftCount defaults to 1 and is raised to at least 1, so a value of 0 or -3 becomes 1. A
        // missing giftId becomes 0.
        return ChatMessage.GiftCard(
            businessId = json.optLongOrNull("businessId"),
            serverType = json.optIntOrNull("type"),
            title = json.optStringOrNull("title"),
            content = json.optStringOrNull("content"),
            giftId = json.optLong("giftId"),
            giftName = giftName,
            giftImageUrl = json.optStringOrNull("giftImageUrl"),
            giftCount = json.optInt("giftCount", 1).coerceAtLeast(1),
            receiverName = json.optStringOrNull("receiverName"),
        )
    }

    private fun JSONObject.optStringOrNull(key: String): String? {
        val value = optString(key)
        // Blank values and the literal string "null" both count as absent.
        return value.takeIf { it.isNotBlank() && it != "null" }
    }

    private fun JSONObject.optLongOrNull(key: String): Long? {
        // has and isNull together send a missing or JSON-null key to null. A present but
        // non-numeric value still comes back as 0 through optLong.
        return if (has(key) && !isNull(key)) optLong(key) else null
    }

    private fun JSONObject.optIntOrNull(key: String): Int? {
        return if (has(key) && !isNull(key)) optInt(key) else null
    }
}
