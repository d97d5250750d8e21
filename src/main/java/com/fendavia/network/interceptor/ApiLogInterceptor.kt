/*
 * Logs each API call under one tag: the path with its query and readable request body before
 * sending, then the response body or the exception message. A request body is read only when it is
 * neither duplex nor one-shot, and the response is read from a buffered copy, so the request still
 * goes out and the caller can still read the response. Long messages are split into chunks.
 */
package com.fendavia.network.interceptor

import com.fendavia.core.utils.LogUtils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

class ApiLogInterceptor(
    private val tag: String = DEFAULT_TAG
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val apiName = request.url.encodedPath.trimStart('/')

        log("$apiName" + "" + readRequestParams(request))

        return try {
            val response = chain.proceed(request)
            log("$apiName" + "" + readResponseBody(response))
            response
        } catch (throwable: Exception) {
            log("$apiName" + "" + throwable.message)
            throw throwable
        }
    }

    private fun readRequestParams(request: Request): String {
        val parts = mutableListOf<String>()

        request.url.encodedQuery
            ?.takeIf { it.isNotBlank() }
            ?.let(parts::add)

        val body = request.body
        // Duplex and one-shot bodies are skipped since writing them here would use them up; an
        // unknown length (-1) is still read.
        if (body != null && !body.isDuplex() && !body.isOneShot() && body.contentLength() != 0L) {
            val contentType = body.contentType()
            // A null content type counts as text; other non-text bodies are logged as their
            // content type only.
            if (contentType.isText()) {
                val buffer = Buffer()
                body.writeTo(buffer)
                parts += buffer.readString(contentType.charsetOrUtf8())
            } else {
                parts += "$contentType"
            }
        }

        // Query and body are joined by a space.
        return parts.joinToString(separator = " ").ifBlank { "" }
    }

    private fun readResponseBody(response: Response): String {
        val body = response.body ?: return ""
        val contentType = body.contentType()

        if (!contentType.isText()) {
            return "$contentType"
        }

        val source = body.source()
        // Buffers the whole response, and the clone is read so the caller can still consume the
        // body.
        source.request(Long.MAX_VALUE)

        return source.buffer
            .clone()
            .readString(contentType.charsetOrUtf8())
            .ifBlank { "" }
    }

    private fun log(message: String) {
        if (message.length <= MAX_LOG_LENGTH) {
            LogUtils.i(message, tag)
            return
        }

        // Splits into pieces of at most 3500 characters, e.g. 8000 gives 3500, 3500 and 1000.
        var start = 0
        while (start < message.length) {
            val end = minOf(start + MAX_LOG_LENGTH, message.length)
            LogUtils.i(message.substring(start, end), tag)
            start = end
        }
    }

    private fun MediaType?.isText(): Boolean {
        if (this == null) {
            return true
        }
        val type = type
        val subtype = subtype
        return type == "text" ||
            subtype.contains("json") ||
            subtype.contains("xml") ||
            subtype.contains("html") ||
            subtype.contains("x-www-form-urlencoded") ||
            subtype.contains("javascript")
    }

    private fun MediaType?.charsetOrUtf8(): Charset {
        return this?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
    }

    private companion object {
        const val DEFAULT_TAG = "FendaViaDebug"
        const val MAX_LOG_LENGTH = 3500
    }
}
