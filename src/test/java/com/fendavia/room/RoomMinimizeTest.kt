/*
 * Two minimize paths, chosen by the overlay permission that ShadowSettings reports. With it, the
 * room page finishes while CurrentRoomManager keeps the room, and a ball view is added to the
 * window manager. The ball's click starts RoomActivity again for the same room id without a PIN
 * dialog. Without it, and with the prompt flag reset, minimizing shows the permission dialog, and
 * the page neither finishes nor leaves the room.
 */
package com.fendavia.room

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.main.miniroom.MiniRoomSystemOverlay
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.data.local.OverlayPermissionPrefs
import com.fendavia.room.manager.CurrentRoomManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import com.fendavia.core.R as CoreR

/**
 * Minimizing keeps the room and shows the floating mini room, whose tap returns to it;
 * without the overlay permission the room page stays and asks for it.
 */
@RunWith(AndroidJUnit4::class)
class RoomMinimizeTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun minimizedPasswordRoom_theMiniBallReturnsToItWithoutThePin() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ShadowSettings.setCanDrawOverlays(true)
        // The guest enters with this same PIN, so the return trip can be checked for not asking
        // again.
        val roomId = RoomTestSupport.ownersRoom("Mini room", pwd = "1357").second
        RoomTestSupport.signIn("Guest")
        val room = RoomTestSupport.openRoomWithPin(roomId, "1357", "Mini room")

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivRoomMini.performClick())
        assertTrue(room.isFinishing)
        // The page finishes but the room is kept, unlike exit, which sets this id to 0.
        assertEquals(roomId, CurrentRoomManager.roomId)
        // The shadow window manager lists every view added to it; the ball is the one holding
        // rippleRing.
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
        assertTrue("no mini room ball", overlay.any { it.findViewById<View>(R.id.rippleRing) != null })

        // Tapping the ball opens the same room again, without asking for its PIN.
        MiniRoomSystemOverlay.onBallClick()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(roomId, back.getLongExtra("extra_room_id", 0L))
        val again = Robolectric.buildActivity(RoomActivity::class.java, back).setup().get()
        assertTrue("never back in the room", idleUntil { again.binding.tvRoomTitle.text.toString() == "Mini room" })
        // A null lookup means no dialog with the PIN view is on screen.
        assertNull("the PIN was asked again", RoomTestSupport.dialogWith(R.id.viewPin))
    }

    @Test
    fun minimizeWithoutOverlayPermission_asksForIt_andTheRoomStays() {
        ShadowSettings.setCanDrawOverlays(false)
        // A device on which the prompt was never answered (the store outlives a test in this JVM).
        OverlayPermissionPrefs.overlayPromptShown = false
        val roomId = RoomTestSupport.ownersRoom("Stay room").second
        val room = RoomTestSupport.openRoom(roomId, "Stay room")

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivRoomMini.performClick())
        val title = room.getString(CoreR.string.room_overlay_permission_title)
        assertTrue("no permission prompt", idleUntil {
            // ShadowDialog keeps dialogs shown earlier, so only those still showing count, matched
            // by the title text.
            ShadowDialog.getShownDialogs().any { it.isShowing && title in shownTexts(it.window!!.decorView) }
        })
        // The page stays, and the room stays current, while the prompt is up.
        assertFalse(room.isFinishing)
        assertEquals(roomId, CurrentRoomManager.roomId)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
