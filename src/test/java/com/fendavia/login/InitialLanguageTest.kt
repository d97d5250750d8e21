package com.fendavia.login

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.core.config.AppConfig
import com.fendavia.core.locale.SystemLanguage
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.login.activity.LoginActivity
import com.fendavia.login.dialog.InitialLanguageDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The first launch asks for a language on the login screen; once saved it is not asked again. */
@RunWith(AndroidJUnit4::class)
class InitialLanguageTest {

    /**
     * A first launch: the key-value store outlives a test, so a language an earlier test saved is
     * dropped and the start's language setup runs again.
     */
    @Before
    fun firstLaunch() {
        KeyValueUtils.default.remove("app_language_code")
        AppConfig.initializeAppLanguage(SystemLanguage.languageTag())
    }

    @Test
    fun firstLaunchAsksOnce() {
        assertTrue(AppConfig.needsInitialLanguageSelection())
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as InitialLanguageDialog
        assertTrue(dialog.isShowing)

        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(dialog.findViewById<android.view.View>(com.fendavia.chat.R.id.btnSave).performClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(AppConfig.needsInitialLanguageSelection())

        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertSame("asked again", dialog, ShadowDialog.getLatestDialog())
    }
}
