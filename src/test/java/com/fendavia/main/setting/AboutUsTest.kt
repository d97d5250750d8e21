/*
 * Builds AboutUsActivity without any backend and checks its version line against the about_version
 * string formatted with the package's versionName. It then clicks the privacy and service terms
 * rows with WebRecorder running and checks the two recorded addresses in click order.
 */
package com.fendavia.main.setting

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.main.activity.AboutUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** About us shows the version and opens the privacy policy and service terms pages. */
@RunWith(AndroidJUnit4::class)
class AboutUsTest {

    @Test
    fun showsVersion_andOpensPolicies() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val b = activity.binding
        // versionName may be null, and orEmpty keeps null out of the format call.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty()
        assertEquals(activity.getString(com.fendavia.core.R.string.about_version, version), b.tvVersion.text.toString())

        WebRecorder.start()
        try {
            // Moves the main clock more than a second ahead before the first click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            b.rowPrivacy.performClick()
            b.rowServiceTerms.performClick()
            // Only the endings of the addresses are checked, so the host configured for the web
            // pages does not affect the result.
            assertEquals(2, WebRecorder.urls.size)
            assertTrue(WebRecorder.urls[0], WebRecorder.urls[0].endsWith("/privacy"))
            assertTrue(WebRecorder.urls[1], WebRecorder.urls[1].endsWith("/agreement"))
        } finally {
            WebRecorder.stop()
        }
    }
}
