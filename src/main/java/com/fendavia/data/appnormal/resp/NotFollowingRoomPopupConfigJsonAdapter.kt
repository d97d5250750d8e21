package com.fendavia.data.appnormal.resp

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Gson adapter for [NotFollowingRoomPopupConfig]: the config arrives as an object or as a string holding one; both go
 * through [NotFollowingRoomPopupConfig.parse], so a bad value fails the same way everywhere.
 */
class NotFollowingRoomPopupConfigJsonAdapter : JsonDeserializer<NotFollowingRoomPopupConfig> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NotFollowingRoomPopupConfig =
        try {
            NotFollowingRoomPopupConfig.parse(json.toString())
        } catch (e: RuntimeException) {
            throw JsonParseException(e)
        }
}
