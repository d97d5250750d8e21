/*
 * Encrypts qualifying requests and decrypts their responses. When encryption is enabled and the
 * path matches, the request is redirected to one common endpoint. Its original path and an
 * RSA-wrapped AES key go into headers. Its business data is AES-encrypted: GET query parameters go
 * into a JSON header, and other bodies go inside a {"data": cipher} object. A new AES key is made
 * for each request and is then used on the text response body. Any decryption failure leaves that
 * body as received.
 */
package com.fendavia.network.interceptor

import com.fendavia.core.utils.LogUtils
import com.fendavia.network.config.ApiEncryptConfig
import com.fendavia.network.security.ApiCrypto
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets

/**
 * 统一请求协议：
 * 1. HTTP 加 header: requestPath = 原接口路径, aesKey = RSA 加密后的 AES key
 * 2. GET 的业务参数 JSON 加密后放 header: params
 * 3. 非 GET 的业务 body 为 { "data": "AES 密文" }
 * 4. 服务端响应被 AES 加密，客户端按原 aesKey 解密
 */
class ApiEncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The match is made on the original path, before the URL is rewritten.
        if (!ApiEncryptConfig.enabled || !isEncryptedPath(request.url.encodedPath)) {
            return chain.proceed(request)
        }

        // decryptResponse needs this plaintext key because the reply is decrypted with the same
        // key.
        val aesKey = ApiCrypto.generateAesKey()
        val encryptedRequest = buildEncryptedRequest(request, aesKey)
        val response = chain.proceed(encryptedRequest)
        return decryptResponse(response, aesKey)
    }

    private fun isEncryptedPath(path: String): Boolean {
        return ApiEncryptConfig.encryptAll ||
            ApiEncryptConfig.encryptedPathKeywords.any { path.contains(it) }
    }

    private fun buildEncryptedRequest(request: Request, aesKey: String): Request {
        // Captured first because commonRequestUrl replaces the path.
        val originalPath = request.url.encodedPath
        val encryptedAesKey = ApiCrypto.encryptAesKeyWithRsa(aesKey)
        val builder = request.newBuilder()
            .header("requestPath", originalPath)
            .header("aesKey", encryptedAesKey)
            .url(commonRequestUrl(request))

        // The query is dropped from the URL, so for GET the params header is its only carrier;
        // e.g. ?a=1&b=2&b=3 becomes {"a":"1","b":["2","3"]} before encryption.
        if (request.method == "GET") {
            val params = businessQueryAsJson(request)
            val cipher = ApiCrypto.aesEncrypt(aesKey, params)
            builder.header("params", cipher)
            if (ApiEncryptConfig.logCipher) {
                LogUtils.d(
                    "$originalPath plainKey=$aesKey aesKey=$encryptedAesKey params=$cipher",
                    TAG_CIPHER
                )
            }
            return builder.build()
        }

        // A missing body becomes an empty string, which is still encrypted and wrapped.
        val body = readBodyAsString(request.body)
        val cipherBody = ApiCrypto.aesEncrypt(aesKey, body)
        val jsonBody = JSONObject().put(FIELD_DATA, cipherBody).toString()
        builder.method(
            request.method,
            jsonBody.toRequestBody(jsonMediaType(request.body))
        )
        if (ApiEncryptConfig.logCipher) {
            LogUtils.d(
                "$originalPath plainKey=$aesKey aesKey=$encryptedAesKey body=$jsonBody",
                TAG_CIPHER
            )
        }
        return builder.build()
    }

    /**
     * Keeps scheme, host and port, and clears the whole query.
     */
    private fun commonRequestUrl(request: Request): HttpUrl {
        return request.url.newBuilder()
            .encodedPath("/api/common/request")
            .query(null)
            .build()
    }

    private fun businessQueryAsJson(request: Request): String {
        val json = JSONObject()
        request.url.queryParameterNames.forEach { name ->
            val values = request.url.queryParameterValues(name)
            // Repeated names become a JSON array; a single value stays a plain string.
            json.put(
                name,
                if (values.size > 1) JSONArray(values) else values.first()
            )
        }
        return json.toString()
    }

    private fun readBodyAsString(body: RequestBody?): String {
        if (body == null) return ""
        val buffer = Buffer()
        body.writeTo(buffer)
        val charset = body.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        return buffer.readString(charset)
    }

    private fun jsonMediaType(original: RequestBody?): MediaType {
        // A JSON content type such as application/json; charset=utf-8 is kept; anything else, e.g.
        // form-urlencoded, becomes JSON_MEDIA_TYPE.
        return original?.contentType()?.takeIf { it.subtype.contains("json", ignoreCase = true) }
            ?: JSON_MEDIA_TYPE
    }

    private fun decryptResponse(response: Response, aesKey: String): Response {
        val body = response.body ?: return response
        val contentType = body.contentType()
        // Responses without a content type or with a non-text one pass through undecrypted.
        if (contentType == null || !isText(contentType)) return response

        // string() consumes the original body, so a new body with the same content type is built.
        val raw = body.string()
        val plain = decryptBody(raw, aesKey)

        return response.newBuilder()
            .body(plain.toResponseBody(contentType))
            .build()
    }

    /**
     * 支持 {"data":"密文"} 或整个响应体就是密文。
     */
    private fun decryptBody(raw: String, aesKey: String): String {
        if (raw.isBlank()) return raw

        // Raw text that is not a JSON object gives null here and falls through to whole-body
        // decryption.
        val json = runCatching { JSONObject(raw) }.getOrNull()
        val dataValue = json?.opt(FIELD_DATA)

        // For {"code":0,"data":"<cipher>"} only data is replaced with its parsed plaintext and the
        // other fields stay; if that decryption fails the raw body is returned unchanged.
        if (dataValue is String && dataValue.isNotBlank()) {
            val plain = runCatching { ApiCrypto.aesDecrypt(aesKey, dataValue) }.getOrNull()
                ?: return raw
            json.put(FIELD_DATA, parsePlain(plain))
            return json.toString()
        }

        // On failure raw is returned, so an unencrypted reply reaches the caller unchanged.
        return runCatching { ApiCrypto.aesDecrypt(aesKey, raw) }.getOrNull() ?: raw
    }

    /**
     * Plaintext starting with { or [ is nested as JSON; malformed JSON or any other text stays a
     * string.
     */
    private fun parsePlain(plain: String): Any {
        return runCatching {
            when {
                plain.startsWith("{") -> JSONObject(plain)
                plain.startsWith("[") -> JSONArray(plain)
                else -> plain
            }
        }.getOrElse { plain }
    }

    /**
     * Only the subtype is checked, so text/plain does not count while application/problem+json
     * does.
     */
    private fun isText(contentType: MediaType): Boolean {
        val subtype = contentType.subtype
        return subtype.contains("json", true) ||
            subtype.contains("text", true) ||
            subtype.contains("xml", true) ||
            subtype.contains("html", true)
    }

    private companion object {
        const val FIELD_DATA = "data"
        const val TAG_CIPHER = ""
        val JSON_MEDIA_TYPE: MediaType =
            "application/json; charset=utf-8".toMediaType()
    }
}
