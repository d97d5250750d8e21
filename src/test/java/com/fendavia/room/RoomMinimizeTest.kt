package com.fendavia.room

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.main.miniroom.MiniRoomSystemOverlay
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.manager.CurrentRoomManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** R6: minimizing keeps the room and shows the floating mini room, whose tap returns to it. */
@RunWith(AndroidJUnit4::class)
class RoomMinimizeTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun minimize_keepsTheRoom_andTheMiniBallReturnsToIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ShadowSettings.setCanDrawOverlays(true)
        val roomId = RoomTestSupport.ownersRoom("Mini room").second
        val room = RoomTestSupport.openRoom(roomId, "Mini room")

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivRoomMini.performClick())
        assertTrue(room.isFinishing)
        assertEquals(roomId, CurrentRoomManager.roomId)
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
        assertTrue("no mini room ball", overlay.any { it.findViewById<View>(R.id.rippleRing) != null })

        // Tapping the ball opens the same room again.
        MiniRoomSystemOverlay.onBallClick()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, back.component?.className)
        assertEquals(roomId, back.getLongExtra("extra_room_id", 0L))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
