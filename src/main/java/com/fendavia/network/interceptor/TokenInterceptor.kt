/*
 * Sends the TokenProvider token as a Bearer Authorization header. It calls onTokenInvalid with
 * that token when the response rejects it, either by HTTP status 401 or by a top-level JSON field
 * code equal to 401. Without a token, the request passes through unchanged and nothing is checked.
 */
package com.fendavia.network.interceptor

import com.google.gson.stream.JsonReader
import com.fendavia.network.config.TokenProvider
import java.io.InputStreamReader
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Token 拦截器。
 */
class TokenInterceptor(
    private val tokenProvider: TokenProvider,
    private val onTokenInvalid: (token: String) -> Unit = {},
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenProvider.token
        if (token.isNullOrBlank()) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
            .newBuilder()
            .header(HEADER_AUTHORIZATION, "Bearer $token")
            .build()

        val response = chain.proceed(request)
        // The body is parsed only when the HTTP status is not already 401.
        if (response.code == AUTH_INVALID_CODE || businessCode(response) == AUTH_INVALID_CODE) {
            onTokenInvalid(token)
        }
        return response
    }

    private fun businessCode(response: Response): Int? {
        val body = response.body ?: return null
        val contentType = body.contentType()
        if (contentType != null && !contentType.subtype.contains("json", ignoreCase = true)) {
            return null
        }

        return runCatching {
            val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            // peek reads a copy of the body, so the caller can still read it. Parsing stops at the
            // first top-level code field. A non-object body or a non-numeric code gives null
            // through runCatching.
            JsonReader(InputStreamReader(body.source().peek().inputStream(), charset)).use { reader ->
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() == "code") {
                        return@use reader.nextInt()
                    }
                    reader.skipValue()
                }
                null
            }
        }.getOrNull()
    }

    private companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
        const val AUTH_INVALID_CODE = 401
    }
}
