package com.fendavia.main.setting

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.main.activity.NotificationSettingsActivity
import com.fendavia.main.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** F3: turning the message banner off in notification settings shows "closed" back on the settings hub. */
@RunWith(AndroidJUnit4::class)
class NotificationSettingsTest {

    @Test
    fun bannerSwitchOff_showsClosedOnReturn() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val hub = settings.get().binding
        assertEquals("On", hub.tvNotificationsStatus.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        hub.rowNotifications.performClick()
        val intent = shadowOf(settings.get()).nextStartedActivity
        assertEquals(NotificationSettingsActivity::class.java.name, intent.component?.className)

        settings.pause()
        val page = Robolectric.buildActivity(NotificationSettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        page.binding.switchBanner.performClick()
        assertFalse(page.binding.switchBanner.isSelected)
        page.finish()

        settings.resume()
        assertEquals("Off", hub.tvNotificationsStatus.text.toString())
    }
}
