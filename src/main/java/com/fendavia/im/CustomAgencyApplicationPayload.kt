/*
 * Reads an agency-application card from a custom IM message, decoding the bytes as UTF-8 JSON with
 * Gson. The card may sit at the top level or inside a nested data object. type must be 15 and
 * applyId must be positive, otherwise the result is null.
 */
package com.fendavia.im

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fendavia.im.model.ChatMessage

internal object CustomAgencyApplicationPayload {
    private const val TYPE = 15

    fun parse(data: ByteArray?): ChatMessage.AgencyApplication? {
        if (data == null || data.isEmpty()) return null
        // runCatching turns malformed JSON, a non-object root or a wrong-typed field into null
        // instead of throwing.
        return runCatching {
            val json = JsonParser.parseString(String(data, Charsets.UTF_8)).asJsonObject
            parseObject(json) ?: json.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.let(::parseObject)
        }.getOrNull()
    }

    private fun parseObject(json: JsonObject): ChatMessage.AgencyApplication? {
        if (json.get("type")?.asInt != TYPE) return null
        // A missing applyId rejects the payload, while the other numeric fields default to 0.
        val applyId = json.get("applyId")?.asLong ?: return null
        if (applyId <= 0L) return null
        return ChatMessage.AgencyApplication(
            applyId = applyId,
            userId = json.get("userId")?.asLong ?: 0L,
            nickname = json.stringValue("nickname"),
            avatar = json.stringValue("avatar"),
            title = json.stringValue("title"),
            content = json.stringValue("content"),
            status = json.get("status")?.asInt ?: 0,
            timestamp = json.get("timestamp")?.asLong ?: 0L,
        )
    }

    /**
     * A missing or JSON-null key becomes an empty string. An object or array here throws, and
     * parse then turns that into null.
     */
    private fun JsonObject.stringValue(key: String): String {
        val element: JsonElement? = get(key)
        return if (element == null || element.isJsonNull) "" else element.asString
    }
}
