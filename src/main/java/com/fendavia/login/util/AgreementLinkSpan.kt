/*
 * Builds a clickable text span that, when tapped, opens the given URL in a web view titled with
 * the link text. The web view comes from a service looked up through the router; if none is
 * registered, a toast is shown instead.
 */
package com.fendavia.login.util

import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fendavia.core.ext.toast
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import java.lang.ref.WeakReference

internal class AgreementLinkSpan(
    activity: AppCompatActivity,
    private val url: String,
    private val linkText: String,
) : ClickableSpan() {

    /**
     * The activity is held weakly so that a span left in a TextView does not keep a finished
     * activity alive.
     */
    private val activityRef = WeakReference(activity)

    override fun onClick(widget: View) {
        // A tap after the activity has been collected does nothing.
        val activity = activityRef.get() ?: return
        openH5(activity, url, linkText)
    }

    companion object {
        private fun openH5(activity: AppCompatActivity, url: String, title: String) {
            val service = RouterManager.getService(IWebViewService::class.java)
            if (service != null) {
                service.openWebView(activity, url, title, true)
            } else {
                activity.toast("WebView 模块尚未接入")
            }
        }
    }
}
