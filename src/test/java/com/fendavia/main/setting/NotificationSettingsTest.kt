/*
 * Holds two tests on NotificationSettingsActivity. The first builds SettingsActivity, follows the
 * intent its notifications row starts, and turns the banner switch off on that page; it then
 * pauses and resumes the hub and expects its status to read Off. The second signs a reader in with
 * IM through ChatTestSession, toggles switches and has the backend's IM send messages from a peer.
 * It then reads the outcome from the recorded media players, the texts shown in the content view
 * and the shadow vibrator.
 */
package com.fendavia.main.setting

import android.os.Looper
import android.os.Vibrator
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.config.NotificationSettingsStore
import com.fendavia.main.activity.NotificationSettingsActivity
import com.fendavia.main.activity.SettingsActivity
import com.fendavia.message.ChatTestSession
import com.fendavia.stubserver.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * Turning the message banner off in notification settings shows "closed" back on the settings
 * hub; each of the three switches (banner, sound, vibration) turns its part of a peer's message off.
 */
@RunWith(AndroidJUnit4::class)
class NotificationSettingsTest {

    /** The switches are kept for the whole process: the next test starts with them on. */
    @After
    fun switchesBackOn() {
        // The flags are written straight to the store, so no activity is needed to reset them.
        NotificationSettingsStore.inAppMessageBannerEnabled = true
        NotificationSettingsStore.soundEnabled = true
        NotificationSettingsStore.vibrationEnabled = true
    }

    @Test
    fun bannerSwitchOff_showsClosedOnReturn() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val hub = settings.get().binding
        assertEquals("On", hub.tvNotificationsStatus.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        hub.rowNotifications.performClick()
        // Robolectric records the started intent but does not launch it, so the page is built from
        // that intent by hand.
        val intent = shadowOf(settings.get()).nextStartedActivity
        assertEquals(NotificationSettingsActivity::class.java.name, intent.component?.className)

        // The hub is paused while the page is up and resumed afterwards, as on a real return; the
        // Off text is read only after the resume.
        settings.pause()
        val page = Robolectric.buildActivity(NotificationSettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        page.binding.switchBanner.performClick()
        // isSelected holds this switch's on or off state.
        assertFalse(page.binding.switchBanner.isSelected)
        page.finish()

        settings.resume()
        assertEquals("Off", hub.tvNotificationsStatus.text.toString())
    }

    @Test
    fun eachSwitchOff_turnsItsPartOfAPeerMessageOff() {
        val sounds = ChatTestSession.soundPlayers()
        val me = ChatTestSession.account("reader")
        val peer = ChatTestSession.account("Erin")
        // Signs the reader in with IM, which is where the im.send calls below deliver.
        ChatTestSession.signIn(me, im = true)
        val page = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val b = page.binding
        val content = page.findViewById<View>(android.R.id.content)
        val vibrator = shadowOf(page.getSystemService(Vibrator::class.java))
        val im = TestBackend.state().im()

        // Banner and vibration off: the message only sounds.
        ChatTestSession.click(b.switchBanner)
        ChatTestSession.click(b.switchVibration)
        // Sent from the peer to the reader through the backend's IM.
        im.send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "First"))
        assertTrue("no sound", idleUntil { sounds.any { it.state == ShadowMediaPlayer.State.STARTED } })
        // The peer's name being absent from the content view means no banner was drawn.
        assertFalse("banner shown", "Erin" in shownTexts(content))
        // The vibrator has recorded no time at all.
        assertEquals(0L, vibrator.milliseconds)

        // Banner and vibration on again, sound off: a banner and a vibration, no sound.
        ChatTestSession.click(b.switchBanner)
        ChatTestSession.click(b.switchVibration)
        // Sound is switched off last, after banner and vibration are back on.
        ChatTestSession.click(b.switchSound)
        im.send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "Second"))
        assertTrue("no banner", idleUntil { shownTexts(content).containsAll(listOf("Erin", "Second")) })
        assertTrue("no vibration", vibrator.milliseconds > 0)
        // The list still holds one player, the first message's; the second message, sent with
        // sound off, added none.
        assertEquals(1, sounds.size)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
