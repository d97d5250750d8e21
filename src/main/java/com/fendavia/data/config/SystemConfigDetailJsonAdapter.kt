/*
 * Turns a system config payload into SystemConfigDetail. It accepts `data` either as a JSON object
 * or as a string that holds one, then reads each field through two lenient helpers.
 */
package com.fendavia.data.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * 兼容两种返回格式：
 * 1. `data` 为 JSON object
 * 2. `data` 为 JSON 字符串
 */
internal class SystemConfigDetailJsonAdapter : JsonDeserializer<SystemConfigDetail> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SystemConfigDetail {
        val detail = when {
            json.isJsonObject -> json.asJsonObject
            // If the string is malformed or does not hold an object, Gson throws instead of giving
            // a default.
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> JsonParser.parseString(json.asString).asJsonObject
            else -> throw JsonParseException("system config data is not an object")
        }
        // imageDomain is an empty list when it is absent or not an array, and it keeps only
        // trimmed, non-blank entries. A missing or non-numeric mute flag reads as -1, which is
        // non-zero, so it maps to muted.
        return SystemConfigDetail(
            txImAppid = detail.stringValue("txImAppid"),
            agoraAppid = detail.stringValue("agoraAppid"),
            imageDomain = detail.get("imageDomain")
                ?.takeIf { it.isJsonArray }
                ?.asJsonArray
                ?.mapNotNull { item ->
                    item.takeIf { !it.isJsonNull }
                        ?.asString
                        ?.trim()
                        ?.takeIf(String::isNotBlank)
                }
                .orEmpty(),
            txImCommonRoom = detail.stringValue("txImCommonRoom"),
            ownerMicDefaultMuted = detail.intValue("ownerMicDefaultMuted") != 0,
            audienceMicDefaultMuted = detail.intValue("audienceMicDefaultMuted") != 0
        )
    }

    /**
     * A missing, JSON null or blank value gives null, and "  abc " becomes "abc".
     */
    private fun JsonObject.stringValue(key: String): String? =
        get(key)?.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf(String::isNotBlank)

    /**
     * An absent, null or unparseable value gives -1. Gson's asInt also accepts numeric strings, so
     * "1" gives 1.
     */
    private fun JsonObject.intValue(key: String): Int =
        get(key)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asInt }.getOrNull() } ?: -1
}
