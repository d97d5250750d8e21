/*
 * Reads a transfer card from the UTF-8 JSON bytes of a custom message, using the root object or
 * else a nested "data" object, and reports whether the bytes hold one.
 */
package com.fendavia.im

import com.fendavia.im.model.ChatMessage
import org.json.JSONObject

object CustomTransferPayload {
    const val TYPE = 59

    fun parse(data: ByteArray?): ChatMessage.TransferCard? {
        if (data == null || data.isEmpty()) return null
        return try {
            val json = JSONObject(String(data, Charsets.UTF_8))
            parseObject(json) ?: json.optJSONObject("data")?.let(::parseObject)
        } catch (_: Exception) {
            null
        }
    }

    fun isTransferCustom(data: ByteArray?): Boolean = parse(data) != null

    private fun parseObject(json: JSONObject): ChatMessage.TransferCard? {
        if (!isTransferType(json)) return null
        return ChatMessage.TransferCard(
            coin = json.optLong("coin").coerceAtLeast(0L),
            toCoinSeller = json.optInt("transferType", 0) == 1,
        )
    }

    private fun isTransferType(json: JSONObject): Boolean {
        // Matches type 59 read as a number or as its text form.
        if (json.optInt("type", -1) == TYPE) return true
        return json.optString("type") == TYPE.toString()
    }

    const val PREVIEW = "[Transfer]"
}
