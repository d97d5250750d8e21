package com.fendavia.router.service

import android.content.Context
import android.content.Intent

/**
 * WebView module service interface.
 */
interface IWebViewService {

    /** Opens a URL in the WebView activity. */
    fun openWebView(context: Context, url: String, title: String = "", fullscreen: Boolean = true)

    /** Creates an Intent for launching WebView, without starting it. */
    fun createWebViewIntent(context: Context, url: String, title: String = "", fullscreen: Boolean = true): Intent
}
