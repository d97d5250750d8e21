/*
 * Reads an agency-invitation card with type 17 from a custom IM message using org.json. It checks
 * the top level first and then a nested data object.
 */
package com.fendavia.im

import com.fendavia.im.model.ChatMessage
import org.json.JSONObject

internal object CustomAgencyInvitationPayload {
    const val TYPE = 17

    fun parse(data: ByteArray?): ChatMessage.AgencyInvitation? {
        if (data == null || data.isEmpty()) return null
        // Invalid JSON or a non-object root throws inside runCatching and yields null.
        return runCatching {
            val json = JSONObject(String(data, Charsets.UTF_8))
            parseObject(json) ?: json.optJSONObject("data")?.let(::parseObject)
        }.getOrNull()
    }

    private fun parseObject(json: JSONObject): ChatMessage.AgencyInvitation? {
        // The default of -1 means a missing type never matches. applyId must also be positive, and
        // every other missing field defaults to 0 or an empty string.
        if (json.optInt("type", -1) != TYPE) return null
        val applyId = json.optLong("applyId", 0L)
        if (applyId <= 0L) return null
        return ChatMessage.AgencyInvitation(
            applyId = applyId,
            userId = json.optLong("userId", 0L),
            nickname = json.optString("nickname"),
            avatar = json.optString("avatar"),
            title = json.optString("title"),
            content = json.optString("content"),
            status = json.optInt("status", 0),
            timestamp = json.optLong("timestamp", 0L),
        )
    }
}
