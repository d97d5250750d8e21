package com.fendavia.data.appnormal.resp

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Gson adapter for [UnpaidUserPopupConfig]: the config arrives as an object or as a string holding one; both go
 * through [UnpaidUserPopupConfig.parse], so a bad value fails the same way everywhere.
 */
class UnpaidUserPopupConfigJsonAdapter : JsonDeserializer<UnpaidUserPopupConfig> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UnpaidUserPopupConfig =
        try {
            UnpaidUserPopupConfig.parse(json.toString())
        } catch (e: RuntimeException) {
            throw JsonParseException(e)
        }
}
