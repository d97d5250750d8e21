/*
 * Converts room invitation cards to and from UTF-8 JSON bytes: encode writes the tag, ids,
 * nickname, optional cover and label image, and a 1/0 password flag, while parse reads the root or
 * a nested "data" object and rebuilds the card.
 */
package com.fendavia.im

import com.fendavia.im.model.ChatMessage
import org.json.JSONObject

/** 房间分享自定义 ME（businessID=livo_room_invite）。 */
object CustomRoomInvitationPayload {

    const val BUSINESS_ID = "livo_room_invite"
    const val PREVIEW = "[Room]"

    fun encode(card: ChatMessage.RoomInvitationCard): ByteArray {
        val o = JSONObject()
        o.put("businessID", BUSINESS_ID)
        o.put("roomId", card.roomId)
        o.put("hostUserId", card.hostUserId)
        o.put("hostNickname", card.hostNickname)
        // A null cover or label image is left out of the JSON, and parse reads the missing key
        // back as null.
        card.cover?.let { o.put("cover", it) }
        card.labelImage?.let { o.put("labelImage", it) }
        o.put("needPassword", if (card.needPassword) 1 else 0)
        return o.toString().toByteArray(Charsets.UTF_8)
    }

    fun parse(data: ByteArray?): ChatMessage.RoomInvitationCard? {
        if (data == null || data.isEmpty()) return null
        return try {
            val o = JSONObject(String(data, Charsets.UTF_8))
            parseObject(o) ?: o.optJSONObject("data")?.let { parseObject(it) }
        } catch (_: Exception) {
            null
        }
    }

    private fun parseObject(o: JSONObject): ChatMessage.RoomInvitationCard? {
        if (o.optString("businessID") != BUSINESS_ID) return null
        val roomId = o.optLong("roomId")
        // A missing, non-numeric, zero or negative roomId rejects the card.
        if (roomId <= 0L) return null
        return ChatMessage.RoomInvitationCard(
            roomId = roomId,
            hostUserId = o.optLong("hostUserId"),
            hostNickname = optStringOrNull(o, "hostNickname").orEmpty(),
            cover = optStringOrNull(o, "cover"),
            labelImage = optStringOrNull(o, "labelImage"),
            needPassword = o.optInt("needPassword", 0) == 1,
        )
    }

    private fun optStringOrNull(o: JSONObject, key: String): String? {
        // Blank values and the literal text "null", which optString can return for a JSON null,
        // both become null.
        return o.optString(key).takeIf { it.isNotBlank() && it != "null" }
    }
}
