package com.fendavia.core.webview

import org.json.JSONObject

/** 拼一条 `window.function(arg1,arg2)` 形态的 JS 调用，字符串参数自动 JSON-safe 转义。 */
internal fun buildJsCall(function: String, vararg args: Any?): String = buildString {
    append("window.").append(function).append('(')
    args.forEachIndexed { i, arg ->
        if (i > 0) append(',')
        append(
            when (arg) {
                null -> "null"
                is String -> JSONObject.quote(arg)
                else -> arg.toString()
            },
        )
    }
    append(')')
}
