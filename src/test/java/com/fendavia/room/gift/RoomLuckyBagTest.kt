/*
 * Checks that a lucky bag sent in a room can be claimed by another member. A sender with 5,000
 * coins opens the more menu's lucky bag panel, sends the default bag and is debited 1,000. The
 * sender's screen is then closed. A second member signs in, opens the room and waits for the bag
 * entrance. That member taps the entrance, opens a packet in the claim dialog and is paid an equal
 * share. The claim then shows in the room's message list.
 */
package com.fendavia.room.gift

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.fendavia.core.R as CoreR

/** A member sends a lucky bag from the more menu; another member claims a share from the entrance. */
@RunWith(AndroidJUnit4::class)
class RoomLuckyBagTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    /**
     * Measures the view at an exact phone width of 1080 and a height of at most 1920, then lays it
     * out. This lets its pages or rows be attached so they can be found and read.
     */
    private fun layOut(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
        )
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    @Test
    fun sendLuckyBag_anotherMemberClaimsAShare() {
        val roomId = RoomTestSupport.ownersRoom("Bag room").second
        val sender = RoomTestSupport.signIn("Bagger")
        // The balance covers the 1,000-coin bag with some left over, so the debit shows as exactly
        // 4,000.
        TestBackend.state().account(sender).balance = 5_000L
        val room = RoomTestSupport.openRoom(roomId, "Bag room")

        // More menu → Lucky bag: the first amount (1,000 coins), count (5) and open time (now).
        RoomTestSupport.tapMore(room, CoreR.string.room_more_lucky_bag)
        assertTrue("no lucky bag panel", idleUntil { RoomTestSupport.dialogWith(R.id.layoutSend)?.isShowing == true })
        val panel = RoomTestSupport.dialogWith(R.id.layoutSend)!!
        // The amount list shows "1000" without a grouping separator.
        assertTrue("amounts never shown", idleUntil { shownTexts(panel.window!!.decorView).contains("1000") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.layoutSend).performClick())
        assertTrue("never debited", idleUntil { TestBackend.state().account(sender).balance == 4_000L })
        // The sender's screen is finished before switching accounts.
        room.finish()

        // Another member sees the entrance, opens it and claims an equal share.
        val claimer = RoomTestSupport.signIn("Claimer")
        val claimerRoom = RoomTestSupport.openRoom(roomId, "Bag room")
        assertTrue("no entrance", idleUntil { claimerRoom.binding.viewLuckyBagEntrance.visibility == View.VISIBLE })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_000))
        assertTrue(claimerRoom.binding.viewLuckyBagEntrance.performClick())
        assertTrue("no claim dialog", idleUntil { RoomTestSupport.dialogWith(R.id.vpPackets)?.isShowing == true })
        val claim = RoomTestSupport.dialogWith(R.id.vpPackets)!!
        val pager = claim.findViewById<ViewPager2>(R.id.vpPackets)
        // The pager is laid out again on each poll, because the page holding the open button
        // appears only once it is laid out.
        assertTrue("no open button", idleUntil { layOut(pager); pager.findViewById<View>(R.id.layoutButton) != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(pager.findViewById<View>(R.id.layoutButton).performClick())
        // A 1,000-coin bag split five ways gives each claimer 200. The claimer's account is new,
        // so this check expects a balance of exactly 200.
        assertTrue("share never paid", idleUntil { TestBackend.state().account(claimer).balance == 200L })
        assertTrue("claim never shown", idleUntil {
            // The message list is laid out on each poll so that newly added rows are attached
            // before their texts are read. A row must name the sender and the 200 share.
            layOut(claimerRoom.binding.rvMsg)
            shownTexts(claimerRoom.binding.rvMsg).any { it.contains("Bagger") && it.contains("200") }
        })
    }

    /**
     * The backend is started once for the class, before any test runs.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
