package com.fendavia.main.home

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.update.VersionUpdateDialog
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** C7 (X7): when the server offers a newer version, home shows the update prompt with its notes. */
@RunWith(AndroidJUnit4::class)
class VersionUpdateTest {

    @After
    fun restoreVersion() {
        TestBackend.state().version.addProperty("latestVersion", "1.0.0")
    }

    @Test
    fun newerVersion_showsUpdateDialog() {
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
        assertNotNull(shownText(view, "v9.9.9"))
        assertNotNull(shownText(view, "Bug fixes and improvements."))
        assertNotNull(shownText(view, "Later"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
