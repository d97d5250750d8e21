/*
 * Signs in a new user with a balance of 100, marks today's automatic check-in popup as handled,
 * and opens HomeActivity. The test waits for HomeFragment's view, opens CheckInDialog from the
 * calendar icon and presses its check-in button. It then reads the new balance from the backend
 * state. Views inside the dialog are looked up through the dialog window's decor view, because
 * they are not in the activity's hierarchy.
 */
package com.fendavia.main.home

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.checkin.dialog.CheckInDialog
import com.fendavia.main.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home calendar opens the check-in panel; signing day 1 credits its coins. */
@RunWith(AndroidJUnit4::class)
class CheckInTest {

    @Test
    fun calendarThenCheckIn_signsTodayAndCreditsCoins() {
        val me = signInNewUser("Daily Dana", balance = 100)
        // Today's automatic popup is already used up, so the panel opens only from the calendar.
        CheckInAutoStore.markHandledToday()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var home: HomeFragment? = null
        // The fragment and its view may exist only after the looper runs, so each try looks it up
        // again and keeps the latest match in home for the click below.
        assertTrue(idleUntil { home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull(); home?.view != null })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(home!!.binding.ivCalendar.performClick())
        assertTrue("no check-in panel", idleUntil { ShadowDialog.getLatestDialog() is CheckInDialog })
        val panel = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("New user check-in", shownText(panel, "New user check-in")?.text?.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.btnCheckIn).performClick())

        assertTrue("not signed", idleUntil { ShadowToast.getTextOfLatestToast() == "Check in successful" })
        // After signing, the panel shows the send-gift button where it offered check-in.
        assertTrue("still offers to sign", idleUntil { panel.findViewById<View>(R.id.btnSendGift).isShown })
        // The starting 100 coins plus 10 for day one give 110.
        assertEquals("day 1 gives 10 coins", 110L, TestBackend.state().account(me.id).balance)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
