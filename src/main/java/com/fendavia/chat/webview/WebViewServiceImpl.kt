package com.fendavia.chat.webview

import android.content.Context
import android.content.Intent
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.router.service.IWebViewService

/**
 * [IWebViewService] 的实现：H5 页面统一由 [WebViewActivity] 承载。
 * 由 TheRouter 生成的服务提供者创建。
 */
class WebViewServiceImpl : IWebViewService {

    override fun openWebView(context: Context, url: String, title: String, fullscreen: Boolean) {
        WebViewActivity.start(context, url, title, fullscreen)
    }

    override fun createWebViewIntent(context: Context, url: String, title: String, fullscreen: Boolean): Intent =
        WebViewActivity.createIntent(context, url, title, fullscreen)
}
