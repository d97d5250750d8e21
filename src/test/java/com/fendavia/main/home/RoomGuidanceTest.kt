/*
 * Checks the guidance buttons on the check-in panel. A shared helper signs in a new user, opens
 * home and taps the calendar to show CheckInDialog. It then checks in, taps the given button and
 * builds the RoomActivity that the button started, asserting it is room 200004, titled Delhi
 * Cricket Room. One test then waits for a dialog holding the gift ViewPager, with Sports Car as
 * the highlighted item. The other waits for the floating mini web view to load the Lucky Wheel
 * page for that room. After each test, the floating view is hidden and the stored account is
 * cleared.
 */
package com.fendavia.main.home

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.checkin.dialog.CheckInDialog
import com.fendavia.main.fragment.HomeFragment
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.music.PlayTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/**
 * Once checked in, "Send a gift" and "Play now" take the user to the guidance room (the
 * hottest discover room), with the gift panel on the recommended gift or the recommended game open.
 */
@RunWith(AndroidJUnit4::class)
class RoomGuidanceTest {

    @After
    fun tearDown() {
        // Hides any floating game left by the play test and clears the saved account, so neither
        // carries into the next test.
        MiniWebViewFloatingManager.hide()
        MmkvAccountStore.clear()
    }

    @Test
    fun afterCheckIn_sendGiftOpensThePanelOnTheRecommendedGift() {
        enterGuidanceRoomWith(R.id.btnSendGift, "Guided Gina")
        // The stand-in's check-in recommends Sports Car: the panel opens with it chosen, not with
        // its first gift.
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift) != null })
        val panel = RoomTestSupport.dialogWith(R.id.vpGift)!!.window!!.decorView
        assertTrue("Sports Car not chosen", idleUntil {
            val name: View? = shownText(panel, "Sports Car")
            // Walks up from the Sports Car text to the ancestor whose parent is the RecyclerView,
            // which is the list item. A non-null background on that item is taken to mean it is
            // chosen.
            generateSequence(name) { it.parent as? View }.firstOrNull { it.parent is RecyclerView }?.background != null
        })
    }

    @Test
    fun afterCheckIn_playNowOpensTheRecommendedGame() {
        // Denies the draw-over-other-apps permission for this test before the room opens.
        ShadowSettings.setCanDrawOverlays(false)
        val room = enterGuidanceRoomWith(R.id.btnPlay, "Playful Pat")
        // The recommended game, Lucky Wheel, floats over the room.
        assertTrue("no game", idleUntil {
            // The == true turns a missing entryUrl into false, so having no URL counts as not
            // loaded.
            MiniWebViewFloatingManager.entryUrl?.contains("/game/page/${PlayTestSupport.LUCKY_WHEEL}") == true
        })
        // The game must be tied to the room that the button opened, not just be shown.
        assertEquals(room.roomId, MiniWebViewFloatingManager.entryRoomId)
    }

    /** A new user checks in from the home calendar, taps [button] and is shown the room it opens. */
    private fun enterGuidanceRoomWith(button: Int, nickname: String): RoomActivity {
        signInNewUser(nickname)
        // Marks the automatic check-in as handled, so the only check-in is the one made through
        // the calendar tap below.
        CheckInAutoStore.markHandledToday()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var home: HomeFragment? = null
        // HomeFragment is a direct fragment of the activity, and its view must exist before
        // binding is used.
        assertTrue(idleUntil { home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull(); home?.view != null })
        // Moves the looper clock past the one-second repeat guard before the calendar click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(home!!.binding.ivCalendar.performClick())
        assertTrue("no check-in panel", idleUntil { ShadowDialog.getLatestDialog() is CheckInDialog })
        // The latest dialog is the check-in panel just asserted, and its decor view is searched by
        // id for the buttons.
        val panel = ShadowDialog.getLatestDialog().window!!.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.btnCheckIn).performClick())
        // The button under test is looked up in the same panel and must become visible once the
        // check-in completes.
        assertTrue("no button after check-in", idleUntil { panel.findViewById<View>(button).isShown })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(button).performClick())

        // peekNextStartedActivity waits for the start without consuming it, and
        // nextStartedActivity then takes that intent.
        assertTrue("no room opened", idleUntil { shadowOf(activity.application).peekNextStartedActivity() != null })
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component?.className)
        // Delhi Cricket Room, the hottest seeded discover room.
        assertEquals(200004L, opened.getLongExtra("extra_room_id", 0L))
        // Robolectric does not launch the started intent, so the room is built from it by hand and
        // returned only once its title is shown.
        val room = Robolectric.buildActivity(RoomActivity::class.java, opened).setup().get()
        assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Delhi Cricket Room" })
        return room
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
