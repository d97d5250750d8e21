/*
 * Converts a list of strings to a JSON array string and back. Reading is lenient and drops
 * anything it cannot use.
 */
package com.fendavia.data.user

import com.google.gson.JsonArray
import com.google.gson.JsonParser

object PhotoAlbumJson {

    fun encode(urls: List<String>): String = JsonArray().apply {
        urls.forEach { add(it) }
    }.toString()

    fun decode(value: String?): List<String> {
        if (value.isNullOrBlank()) return emptyList()
        return runCatching {
            // Bad JSON or a non-array root throws inside runCatching, which gives an empty list.
            // Non-string and blank elements are dropped and the rest are trimmed, so [" a ", 3,
            // ""] gives ["a"].
            JsonParser.parseString(value).asJsonArray.mapNotNull { element ->
                element.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                    ?.asString
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
            }
        }.getOrDefault(emptyList())
    }
}
