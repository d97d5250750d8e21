/*
 * Checks that the room's effect settings are saved. The test opens the effect panel from the more
 * menu and checks its defaults: show-all checked and the entry switch selected. It turns the entry
 * animation off, picks disable-all for gifts and closes the panel. It then checks the values read
 * from RoomEffectPrefs and reopens the panel to see the saved choices.
 */
package com.fendavia.room.gift

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.data.local.RoomEffectPrefs
import com.fendavia.room.model.RoomGiftEffectMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.fendavia.core.R as CoreR

/** Room effect settings from the more menu: entry animation off, gift effects off, kept. */
@RunWith(AndroidJUnit4::class)
class RoomEffectSettingsTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    /**
     * Works for a second opening too, because dialogWith returns the latest shown dialog holding
     * that view.
     */
    private fun openEffects(room: RoomActivity): Dialog {
        RoomTestSupport.tapMore(room, CoreR.string.room_more_effects)
        assertTrue("no effect settings", idleUntil { RoomTestSupport.dialogWith(R.id.layoutGiftDisableAll)?.isShowing == true })
        return RoomTestSupport.dialogWith(R.id.layoutGiftDisableAll)!!
    }

    /**
     * Robolectric's shadow records which resource a drawable came from, so a radio counts as
     * checked only when its icon is the checked one.
     */
    private fun checked(dialog: Dialog, id: Int) =
        shadowOf(dialog.findViewById<ImageView>(id).drawable).createdFromResId == R.drawable.ic_room_radio_checked

    @Test
    fun turnOffEntryAnimationAndGiftEffects_keptWhenReopened() {
        val roomId = RoomTestSupport.ownersRoom("Effects room").second
        val room = RoomTestSupport.openRoom(roomId, "Effects room")

        val settings = openEffects(room)
        assertTrue(checked(settings, R.id.ivGiftShowAll))
        assertTrue(settings.findViewById<View>(R.id.layoutEntrySwitch).isSelected)
        // Each tap is spaced 1.1 s after the last, because taps within 1 s are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(settings.findViewById<View>(R.id.layoutEntryEffect).performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(settings.findViewById<View>(R.id.layoutGiftDisableAll).performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(settings.findViewById<View>(R.id.ivBack).performClick())
        // The prefs are read only after the panel is hidden, once the back tap has closed it.
        assertTrue(idleUntil { !settings.isShowing })

        // Saved: the room's effect rules read them, and the panel shows them when opened again.
        assertFalse(RoomEffectPrefs.entryEffectEffective)
        assertEquals(RoomGiftEffectMode.DISABLE_ALL, RoomEffectPrefs.giftEffectModeEffective)
        // In disable-all mode, allows returns false even for the argument 5,000.
        assertFalse(RoomEffectPrefs.giftEffectModeEffective.allows(5_000L))
        // A fresh panel is opened, so its radios and switch come from the saved prefs rather than
        // from the dialog that was just closed.
        val again = openEffects(room)
        assertTrue(checked(again, R.id.ivGiftDisableAll))
        assertFalse(checked(again, R.id.ivGiftShowAll))
        assertFalse(again.findViewById<View>(R.id.layoutEntrySwitch).isSelected)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
