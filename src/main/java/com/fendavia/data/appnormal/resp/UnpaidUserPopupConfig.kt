/*
 * Holds the unpaid-user popup limits and reads them from raw JSON; Gson is pointed at
 * UnpaidUserPopupConfigJsonAdapter. parse unwraps a string-encoded object, then requires each key
 * as a non-negative integer, ignoring the defaults.
 */
package com.fendavia.data.appnormal.resp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.JsonAdapter

@JsonAdapter(UnpaidUserPopupConfigJsonAdapter::class)
data class UnpaidUserPopupConfig(
    val inRoom: Int = 180,
    val dailyLimit: Int = 1,
    val totalLimit: Int = 6,
    val giftPanelClose: Int = 10
) {
    init {
        // Directly built instances get the same non-negative range that parse enforces.
        require(inRoom >= 0 && dailyLimit >= 0 && totalLimit >= 0 && giftPanelClose >= 0)
    }

    /**
     * toLong before multiplying avoids Int overflow; 180 seconds gives 180000 ms.
     */
    val inRoomMs: Long get() = inRoom.toLong() * 1000
    val giftPanelCloseMs: Long get() = giftPanelClose.toLong() * 1000

    companion object {
        fun parse(raw: String): UnpaidUserPopupConfig {
            val element = JsonParser.parseString(raw)
            // The config may arrive as a JSON string that itself holds the object.
            val json = if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                JsonParser.parseString(element.asString).asJsonObject
            } else {
                element.asJsonObject
            }
            return UnpaidUserPopupConfig(
                inRoom = json.parseValue("inRoom"),
                dailyLimit = json.parseValue("dailyLimit"),
                totalLimit = json.parseValue("totalLimit"),
                giftPanelClose = json.parseValue("giftPanelClose")
            )
        }

        private fun JsonObject.parseValue(key: String): Int {
            // A missing or null key gives null; a primitive 180 or "180" reads as 180, while "1.5"
            // fails.
            val value = get(key)?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull()
            require(value != null && value >= 0) { "Invalid unpaid user popup config: $key" }
            return value
        }
    }
}
