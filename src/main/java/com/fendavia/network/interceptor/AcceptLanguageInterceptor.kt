/*
 * Sets the Accept-Language header on every outgoing request to the app language code that
 * AppConfig returns.
 */
package com.fendavia.network.interceptor

import com.fendavia.core.config.AppConfig
import okhttp3.Interceptor
import okhttp3.Response

class AcceptLanguageInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val language = resolveLanguage()
        // header() replaces any Accept-Language value the request already had instead of adding a
        // second one.
        val request = chain.request()
            .newBuilder()
            .header(HEADER_ACCEPT_LANGUAGE, language)
            .build()
        return chain.proceed(request)
    }

    private fun resolveLanguage(): String {
        return AppConfig.getAppLanguageCode()
    }

    companion object {
        private const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
    }
}
