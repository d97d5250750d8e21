/*
 * Adds each configured common header to outgoing requests unless the request already has a header
 * of that name. With no common headers, the request passes through unchanged.
 */
package com.fendavia.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 通用 Header 拦截器：把 [NetworkConfig.commonHeaders] 附加到每个请求。
 * 调用方已显式设置的同名 Header 不被覆盖。
 */
class HeaderInterceptor(private val commonHeaders: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        if (commonHeaders.isEmpty()) return chain.proceed(original)
        val builder = original.newBuilder()
        for ((key, value) in commonHeaders) {
            // The check looks at the original request, so a value set by the caller wins.
            if (original.header(key) == null) builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }
}
