/*
 * Opens LanguageSettingActivity, waits for the Follow system, English and Français rows, taps
 * Français by its text and saves. It then expects the screen to finish, the saved toast to appear,
 * and the platform LocaleManager to report French as the application locale.
 */
package com.fendavia.main.setting

import android.app.LocaleManager
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.activity.LanguageSettingActivity
import com.fendavia.main.home.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Picking French and saving switches the app's language and closes the screen. */
@RunWith(AndroidJUnit4::class)
class LanguageSettingTest {

    @Test
    fun savingFrenchAppliesIt() {
        val activity = Robolectric.buildActivity(LanguageSettingActivity::class.java).setup().get()
        val root = activity.binding.root
        assertTrue("rows: ${shownTexts(root)}", idleUntil { shownTexts(root).containsAll(listOf("Follow system", "English", "Français")) })

        tapText(root, "Français")
        // Moves the clock past a second after the row tap, so the Save click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        activity.binding.tvSave.performClick()
        assertTrue(idleUntil { activity.isFinishing })
        assertEquals(activity.getString(com.fendavia.core.R.string.language_setting_saved), ShadowToast.getTextOfLatestToast())
        // The locale is read from the system LocaleManager, so the check covers the locale that
        // was actually applied, not only what the screen stored.
        val locales = activity.getSystemService(LocaleManager::class.java)!!.applicationLocales
        assertEquals("fr", locales.toLanguageTags().lowercase())
    }
}
