/*
 * Builds an inactive-user popup config from raw JSON object text; both fields must be present and
 * non-negative.
 */
package com.fendavia.data.appnormal.resp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.text.toIntOrNull

data class InactiveUserPopupConfig(
    val inRoom: Int = 0,
    val dailyLimit: Int = 0,
) {
    companion object {
        fun parse(raw: String): InactiveUserPopupConfig {
            val json = JsonParser.parseString(raw).asJsonObject
            return InactiveUserPopupConfig(
                inRoom = json.parseValue("inRoom"),
                dailyLimit = json.parseValue("dailyLimit")
            )
        }

        /**
         * Accepts numbers and numeric strings, since asString works on both, so "5" gives 5; a
         * missing key, null, "5.0" or "-1" fails require with IllegalArgumentException.
         */
        private fun JsonObject.parseValue(key: String): Int {
            val raw = get(key)?.takeUnless { it.isJsonNull }?.asString?.toIntOrNull()
            require(raw != null && raw >= 0) { "Invalid inactive user popup config: $key" }
            return raw
        }
    }
}
