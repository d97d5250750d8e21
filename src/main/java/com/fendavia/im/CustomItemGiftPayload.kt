/*
 * Reads an item gift card from the UTF-8 JSON bytes of a custom message, trying the root object
 * and then a nested "data" object; an object counts only when its "type" is 58.
 */
package com.fendavia.im

import com.fendavia.im.model.ChatMessage
import org.json.JSONObject

object CustomItemGiftPayload {
    private const val TYPE = 58

    fun parse(data: ByteArray?): ChatMessage.ItemGiftCard? {
        if (data == null || data.isEmpty()) return null
        // Malformed JSON becomes null instead of an exception.
        return runCatching {
            val root = JSONObject(String(data, Charsets.UTF_8))
            parseObject(root) ?: root.optJSONObject("data")?.let(::parseObject)
        }.getOrNull()
    }

    private fun parseObject(json: JSONObject): ChatMessage.ItemGiftCard? {
        if (json.optInt("type", -1) != TYPE) return null
        return ChatMessage.ItemGiftCard(
            description = json.stringValue("des"),
            goodsImage = json.stringValue("goodsImage"),
            title = json.stringValue("title"),
            timestamp = json.optLong("timestamp", 0L),
        )
    }

    /**
     * isNull is true for a missing key and for JSON null, so both give an empty string rather than
     * the text null.
     */
    private fun JSONObject.stringValue(key: String): String =
        if (isNull(key)) "" else optString(key).trim()

    const val PREVIEW = "[Item Gift]"
}
