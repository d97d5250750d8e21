/*
 * Runs one flow on SettingsActivity. It writes a 50,000-byte file into the cache directory, waits
 * for the cache size to be measured and clears the cache. It then picks Lite in
 * VisualQualityDialog and confirms logout in SettingLogoutDialog. Each click goes through tap, and
 * each dialog is taken as ShadowDialog's latest dialog right after the tap that opens it.
 */
package com.fendavia.main.setting

import android.app.Application
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.core.app.ApplicationProvider
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.login.activity.LoginActivity
import com.fendavia.main.activity.SettingsActivity
import com.fendavia.main.setting.dialog.SettingLogoutDialog
import com.fendavia.main.setting.dialog.VisualQualityDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The settings hub measures and clears the cache, saves a visual quality tier and logs out to the login screen. */
@RunWith(AndroidJUnit4::class)
class SettingsHubTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** Clicks within 1 s of the view's last one (and of the clock's start) are ignored (View.onClick). */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        view.performClick()
        // Runs the work the click posted, so the next line can see its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cacheIsCleared_qualitySaved_andLogoutOpensLogin() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // At 50,000 bytes, this file alone puts the cache size in the kB range that the check
        // below expects.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(50_000)) }
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val b = activity.binding
        // The tier the Application measured at start is shown.
        assertEquals("Standard", b.tvVisualQualityStatus.text.toString())
        // Waits until the placeholder text has been replaced by a measured size.
        assertTrue(idleUntil { b.tvCacheSize.text.toString() != "Calculating…" })
        assertTrue(b.tvCacheSize.text.toString(), b.tvCacheSize.text.toString().endsWith("kB"))

        tap(b.rowClearCache)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Cache cleared" })
        // The expected text is the platform's own formatting of 0 bytes, so the test does not
        // hard-code that text.
        assertEquals(Formatter.formatFileSize(activity, 0L), b.tvCacheSize.text.toString())
        assertFalse(junk.exists())

        tap(b.rowVisualQuality)
        val quality = ShadowDialog.getLatestDialog() as VisualQualityDialog
        tap(quality.binding.rowLite)
        tap(quality.binding.btnSave)
        assertEquals("Lite", b.tvVisualQualityStatus.text.toString())

        tap(b.btnLogout)
        val logout = ShadowDialog.getLatestDialog() as SettingLogoutDialog
        assertTrue(logout.isShowing)
        tap(logout.binding.btnConfirm)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // Logout both starts LoginActivity and finishes the hub.
        assertTrue(activity.isFinishing)
    }
}
