/*
 * Logs each HTTP exchange on the chain: the method, the URL and the request headers with the
 * Authorization value masked, then the request body when it can be read without consuming it, then
 * the status, elapsed milliseconds and the response body. A failed call is logged and its
 * exception is rethrown unchanged. Every line goes through log, which splits long text.
 */
package com.fendavia.network.interceptor

import com.fendavia.core.utils.LogUtils
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * HTTP 接口原始日志拦截器
 */
class ApiRawLogInterceptor(
    private val tag: String = DEFAULT_TAG,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startNs = System.nanoTime()

        log("--> ${request.method} ${request.url}")
        for (index in 0 until request.headers.size) {
            val name = request.headers.name(index)
            // 凭据不写入日志
            val value = if (name.equals("Authorization", ignoreCase = true)) "██" else request.headers.value(index)
            log("$name: $value")
        }
        requestBodyText(request)?.let { log(it) }
        log("--> END ${request.method}")

        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            log("<-- HTTP FAILED: ${e.message}")
            throw e
        }

        val tookMs = (System.nanoTime() - startNs) / 1_000_000
        log("<-- ${response.code} ${response.request.url} (${tookMs}ms)")
        responseBodyText(response)?.let { body ->
            log(body)
            val bodyBytes = body.toByteArray(Charsets.UTF_8)
            log("<-- END HTTP (${bodyBytes.size}-byte body)")
        } ?: log("<-- END HTTP")
        return response
    }

    private fun requestBodyText(request: Request): String? {
        val body = request.body ?: return null
        // Duplex and one-shot bodies are skipped, because writeTo here would use up the only write
        // the real call gets.
        if (body.isDuplex() || body.isOneShot()) return null
        val contentType = body.contentType()
        // A non-text body is only labelled, and only when its length is not zero. An unknown
        // length (-1) still gets the label.
        if (!isText(contentType)) return "非文本 $contentType".takeIf { body.contentLength() != 0L }

        val buffer = Buffer()
        body.writeTo(buffer)
        return buffer.readString(charsetOf(contentType)).takeIf(String::isNotBlank)
    }

    private fun responseBodyText(response: Response): String? {
        val body = response.body ?: return null
        val contentType = body.contentType()
        if (!isText(contentType)) return "非文本 $contentType"

        val source = body.source()
        // This buffers the whole response body in memory. Reading from a clone leaves the buffered
        // bytes for whoever reads the returned response.
        source.request(Long.MAX_VALUE)
        return source.buffer.clone().readString(charsetOf(contentType)).takeIf(String::isNotBlank)
    }

    private fun isText(contentType: MediaType?): Boolean {
        // A missing content type counts as text. So does any subtype containing a listed word,
        // such as problem+json.
        if (contentType == null) return true
        val type = contentType.type
        val subtype = contentType.subtype
        return type == "text" ||
            subtype.contains("json") ||
            subtype.contains("xml") ||
            subtype.contains("html") ||
            subtype.contains("x-www-form-urlencoded") ||
            subtype.contains("javascript")
    }

    private fun charsetOf(contentType: MediaType?): Charset {
        return contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
    }

    private fun log(message: String) {
        // Longer messages go out in MAX_LOG_LENGTH pieces. For example, 8000 chars are logged as
        // 3500, 3500 and 1000.
        if (message.length <= MAX_LOG_LENGTH) {
            LogUtils.i(message, tag)
            return
        }

        var start = 0
        while (start < message.length) {
            val end = minOf(start + MAX_LOG_LENGTH, message.length)
            LogUtils.i(message.substring(start, end), tag)
            start = end
        }
    }

    private companion object {
        const val DEFAULT_TAG = "http接口"
        const val MAX_LOG_LENGTH = 3500
    }
}
