/*
 * Builds and reads the UTF-8 JSON bytes of an image custom message: encode writes the tag, url and
 * size, and parse accepts the bytes only when the tag matches and the trimmed url is non-blank.
 */
package com.fendavia.im

import org.json.JSONObject

/** Image custom message payload (businessID=livo_image). */
object CustomImagePayload {

    const val BUSINESS_ID = "livo_image"
    const val PREVIEW = "[Image]"

    data class Parsed(val url: String, val width: Int, val height: Int)

    /**
     * Negative sizes are stored as 0, so a width of -5 is written as 0.
     */
    fun encode(url: String, width: Int = 0, height: Int = 0): ByteArray {
        val o = JSONObject()
            .put("businessID", BUSINESS_ID)
            .put("url", url)
            .put("width", width.coerceAtLeast(0))
            .put("height", height.coerceAtLeast(0))
        return o.toString().toByteArray(Charsets.UTF_8)
    }

    fun parse(data: ByteArray?): Parsed? {
        if (data == null || data.isEmpty()) return null
        return try {
            val o = JSONObject(String(data, Charsets.UTF_8))
            // A missing or different businessID returns null, so other custom payloads are
            // rejected here.
            if (o.optString("businessID") != BUSINESS_ID) return null
            val url = o.optString("url").trim()
            if (url.isEmpty()) return null
            Parsed(url = url, width = o.optInt("width", 0), height = o.optInt("height", 0))
        } catch (_: Exception) {
            null
        }
    }

    fun isImageCustom(data: ByteArray?): Boolean = parse(data) != null
}
