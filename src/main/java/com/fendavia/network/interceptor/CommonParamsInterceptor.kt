/*
 * Adds the app-wide parameters from CommonParams.toMap as headers on every outgoing request. Any
 * header the caller already set under the same name is left as it is. Each added value is escaped
 * so that it holds only bytes allowed in a header.
 */
package com.fendavia.network.interceptor

import com.fendavia.core.config.CommonParams
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

private const val TAB = 9

private const val HEX_DIGITS = "0123456789ABCDEF"

private val VISIBLE_ASCII = 32..126

/**
 * 公共 Header 拦截器。
 *
 * 从 [CommonParams.toMap] 取 App 级公共参数，作为 Header 附加到每个请求。
 * 已由调用方显式设置的同名 Header 不被覆盖。
 */
class CommonParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()

        for ((key, value) in CommonParams.toMap()) {
            if (original.header(key) != null) continue
            builder.header(key, headerValueOf(value))
        }

        return chain.proceed(builder.build())
    }

    /**
     * Percent-encodes, in uppercase hex, each UTF-8 byte outside printable ASCII except tab. For
     * example, é (bytes C3 A9) becomes %C3%A9.
     */
    private fun headerValueOf(value: String): String {
        val result = StringBuilder()
        for (byte in value.toByteArray(Charsets.UTF_8)) {
            val code = byte.toInt() and 0xFF
            if (code in VISIBLE_ASCII || code == TAB) {
                result.append(code.toChar())
                continue
            }
            result.append('%')
                .append(HEX_DIGITS[code ushr 4])
                .append(HEX_DIGITS[code and 0xF])
        }
        return result.toString()
    }
}
