package com.fendavia.data.base

import com.google.gson.JsonElement

/**
 * 将 [JsonElement] 转换为原始文本：原始值取 `asString`、其它取 `toString()`。
 */
fun JsonElement.toRawJsonText(): String {
    // A JSON string "abc" gives abc without quotes; objects and arrays keep their JSON syntax.
    return if (isJsonPrimitive) asString else toString()
}
