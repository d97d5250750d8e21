package com.fendavia.core

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.chat.webview.WebViewServiceImpl
import com.fendavia.core.h5.H5Config
import com.fendavia.core.webview.WebJsBridge
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.router.service.IWebViewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * K3/K5: an H5 page opened through IWebViewService shows in WebViewActivity, and the page's JS
 * calls reach the native bridge (the toast and close capabilities).
 */
@RunWith(AndroidJUnit4::class)
class WebViewBridgeTest {

    @Test
    fun openedPage_loadsUrl_andBridgeShowsToastAndCloses() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service: IWebViewService = WebViewServiceImpl()
        val url = H5Config.url("/task")
        service.openWebView(app, url, "Tasks", fullscreen = false)

        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = findWebView(activity.window.decorView)!!
        assertTrue("no page loaded", idleUntil { shadowOf(webView).lastLoadedUrl != null })
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue("Tasks" in shownTexts(activity.window.decorView))

        // What the page's `AndroidBridge.showToast(...)` and `AndroidBridge.closeWeb()` run.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge") as WebJsBridge
        bridge.showToast("Reward claimed", "#FFFFFF")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Reward claimed" })
        bridge.closeWeb()
        assertTrue("the page never closed", idleUntil { activity.isFinishing })
    }

    private fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }
}
