/*
 * Builds H5 page URLs by appending a hash route to the build-type host.
 */
package com.fendavia.core.h5

import com.fendavia.core.BuildConfig

object H5Config {

    private const val DEBUG_HOST = "https://h5.test.example/index.html"
    private const val RELEASE_HOST = "https://h5.test.example/index.html"

    val HOST: String = if (BuildConfig.DEBUG) DEBUG_HOST else RELEASE_HOST

    /**
     * Strips one leading '#' and edge slashes, so "/privacy" becomes HOST + "#/privacy".
     */
    fun url(route: String): String {
        val cleanRoute = route.removePrefix("#").trim('/')
        return "$HOST#/$cleanRoute"
    }
}
