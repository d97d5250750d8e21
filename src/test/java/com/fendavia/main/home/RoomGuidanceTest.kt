package com.fendavia.main.home

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.checkin.dialog.CheckInDialog
import com.fendavia.main.fragment.HomeFragment
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** C6: once checked in, "send a gift" takes the user to the guidance room (the hottest discover room). */
@RunWith(AndroidJUnit4::class)
class RoomGuidanceTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun afterCheckIn_sendGiftEntersGuidanceRoom() {
        signInNewUser("Guided Gina")
        CheckInAutoStore.markHandledToday()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var home: HomeFragment? = null
        assertTrue(idleUntil { home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull(); home?.view != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(home!!.binding.ivCalendar.performClick())
        assertTrue("no check-in panel", idleUntil { ShadowDialog.getLatestDialog() is CheckInDialog })
        val panel = ShadowDialog.getLatestDialog().window!!.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.btnCheckIn).performClick())
        assertTrue("no send-gift button", idleUntil { panel.findViewById<View>(R.id.btnSendGift).isShown })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.btnSendGift).performClick())

        assertTrue("no room opened", idleUntil { shadowOf(activity.application).peekNextStartedActivity() != null })
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component?.className)
        // Delhi Cricket Room, the hottest seeded discover room.
        assertEquals(200004L, opened.getLongExtra("extra_room_id", 0L))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
