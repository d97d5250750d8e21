package com.fendavia.chat.testing

import com.therouter.router.RouteItem
import com.therouter.router.addRouterReplaceInterceptor
import com.therouter.router.interceptor.RouterReplaceInterceptor
import com.therouter.router.removeRouterReplaceInterceptor

/**
 * Records the route paths the app asks TheRouter for, in order, as they reach TheRouter (before
 * the login gate decides); changes nothing. [start] in the test, [stop] after it.
 */
class RouteRecorder : RouterReplaceInterceptor() {

    val paths = mutableListOf<String>()

    override fun replace(routeItem: RouteItem?): RouteItem? {
        routeItem?.let { paths += it.path }
        return routeItem
    }

    fun start() = addRouterReplaceInterceptor(this)

    fun stop() {
        removeRouterReplaceInterceptor(this)
    }
}
