package com.fendavia.chat.testing

import com.fendavia.core.webview.WebViewActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The H5 pages the app opened through its web-view service (WebViewActivity starts), in order:
 * reads the activity starts Robolectric records. [start] in the test, [stop] after it.
 */
object WebRecorder {
    private val seen = mutableListOf<String>()

    val urls: List<String>
        get() {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Robolectric hands out the most recent start first.
            val latestFirst = generateSequence { app.nextStartedActivity }
                .filter { it.component?.className == WebViewActivity::class.java.name }
                .map { it.getStringExtra("extra_url").orEmpty() }
                .toList()
            seen += latestFirst.reversed()
            return seen.toList()
        }

    fun start() {
        urls
        seen.clear()
    }

    fun stop() = Unit
}
