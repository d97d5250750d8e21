/*
 * Checks the update prompt on home by editing the backend's version object before HomeActivity
 * starts. Raising latestVersion to 9.9.9 must show a VersionUpdateDialog with v9.9.9, the notes
 * and a Later button. Raising minVersion to 9.0.0 as well must show a forced prompt with Update
 * now and no Later, where that button is as wide as its parent. After each test, the versions go
 * back to 1.0.0 and 0.9.0 and any shown prompt is dismissed.
 */
package com.fendavia.main.home

import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.update.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * When the server offers a newer version, home shows the update prompt with its notes;
 * below the minimum version the prompt is forced, with one full-width update button.
 */
@RunWith(AndroidJUnit4::class)
class VersionUpdateTest {

    @After
    fun restoreVersion() {
        // Puts back the values the other tests start from, whatever a test changed.
        TestBackend.state().version.addProperty("latestVersion", "1.0.0")
        TestBackend.state().version.addProperty("minVersion", "0.9.0")
        // A shown prompt keeps later checks from showing another until it closes.
        ShadowDialog.getShownDialogs().filterIsInstance<VersionUpdateDialog>().forEach { it.dismiss() }
    }

    @Test
    fun newerVersion_showsUpdateDialog() {
        // Only latestVersion is raised here; minVersion keeps its restored 0.9.0, so this prompt
        // is the optional one with Later.
        TestBackend.state().version.addProperty("latestVersion", "9.9.9")
        signInNewUser("Updater")
        CheckInAutoStore.markHandledToday()
        Robolectric.buildActivity(HomeActivity::class.java).setup()

        var dialog: VersionUpdateDialog? = null
        assertTrue("no update prompt", idleUntil {
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<VersionUpdateDialog>().firstOrNull()
            dialog != null
        })
        val view = dialog!!.window!!.decorView
        // The version is shown with a v in front of latestVersion.
        assertNotNull(shownText(view, "v9.9.9"))
        assertNotNull(shownText(view, "Bug fixes and improvements."))
        assertNotNull(shownText(view, "Later"))
    }

    @Test
    fun belowMinimumVersion_showsForcedUpdateWithOneFullWidthButton() {
        TestBackend.state().version.addProperty("latestVersion", "9.9.9")
        // Raising minVersion to 9.0.0 is what makes this prompt the forced one.
        TestBackend.state().version.addProperty("minVersion", "9.0.0")
        signInNewUser("Forced")
        CheckInAutoStore.markHandledToday()
        Robolectric.buildActivity(HomeActivity::class.java).setup()

        var dialog: VersionUpdateDialog? = null
        assertTrue("no forced update prompt", idleUntil {
            // Only a showing dialog counts, because getShownDialogs can still list dialogs that
            // were dismissed.
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<VersionUpdateDialog>().firstOrNull { it.isShowing }
            dialog != null
        })
        val view = dialog!!.window!!.decorView
        val update = shownText(view, "Update now")
        assertNotNull(update)
        assertNull(shownText(view, "Later"))
        // The one button fills its row.
        assertTrue(update!!.width > 0)
        assertEquals((update.parent as View).width, update.width)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
