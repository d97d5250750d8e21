package com.fendavia.chat.testing

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fendavia.router.service.IWebViewService
import com.therouter.TheRouter
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor

/**
 * Stands in for the web-view service (its provider is not served yet) only while [active]; records
 * the H5 pages the app asks for. [start] in the test, [stop] after it.
 */
object WebRecorder : Interceptor, IWebViewService {
    @Volatile private var active = false
    val urls = mutableListOf<String>()
    private var installed = false

    fun start() {
        if (!installed) TheRouter.routerInject.addInterceptor(this)
        installed = true
        urls.clear()
        active = true
    }

    fun stop() {
        active = false
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? =
        if (active && clazz == IWebViewService::class.java) this as T else null

    override fun initFlowTask(context: Context, digraph: Digraph) = Unit

    override fun openWebView(context: Context, url: String, title: String, fullscreen: Boolean) {
        urls += url
    }

    override fun createWebViewIntent(context: Context, url: String, title: String, fullscreen: Boolean): Intent {
        urls += url
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
}
