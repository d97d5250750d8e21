/*
 * Parses the follow-guide popup config from raw JSON, unwrapping a string-encoded object first,
 * then requiring all five counts as non-negative integers.
 */
package com.fendavia.data.appnormal.resp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.JsonAdapter
import kotlin.text.toIntOrNull

/**
 * Gson routes this type's serialization through the named adapter class instead of reflection.
 */
@JsonAdapter(NotFollowingRoomPopupConfigJsonAdapter::class)
data class NotFollowingRoomPopupConfig(
    val inRoom: Int = 120,
    val afterMic: Int = 5,
    val afterChat: Int = 10,
    val dailyLimit: Int = 3,
    val perEntryLimit: Int = 1
) {
    companion object {
        /**
         * Constructor defaults such as inRoom 120 are never used here: parse reads every key, so
         * any missing key throws.
         */
        fun parse(raw: String): NotFollowingRoomPopupConfig {
            val element = JsonParser.parseString(raw)
            // The config may arrive as a JSON string that wraps the object.
            val json = if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                JsonParser.parseString(element.asString).asJsonObject
            } else {
                element.asJsonObject
            }

            // Numbers and numeric strings both pass; absent, null, fractional or negative values
            // throw IllegalArgumentException naming the key.
            fun JsonObject.parseValue(key: String): Int {
                val raw = get(key)?.takeUnless { it.isJsonNull }?.asString?.toIntOrNull()
                require(raw != null && raw >= 0) { "Invalid follow guide config: $key" }
                return raw
            }

            return NotFollowingRoomPopupConfig(
                inRoom = json.parseValue("inRoom"),
                afterMic = json.parseValue("afterMic"),
                afterChat = json.parseValue("afterChat"),
                dailyLimit = json.parseValue("dailyLimit"),
                perEntryLimit = json.parseValue("perEntryLimit")
            )
        }
    }
}
