package com.fendavia.room.gift

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomLauncher
import org.robolectric.Robolectric
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * In the room: a user who has not recharged is offered the first-recharge package after a stay in
 * the room, or soon after closing the gift panel.
 */
@RunWith(AndroidJUnit4::class)
class RoomFirstRechargeTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun userWhoHasNotRecharged_isOfferedTheFirstRechargePackage() {
        openRoomInFront("Recharge corner")

        // The prompt waits for the configured stay in the room (180 s unless the server says otherwise).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        assertTrue("no first-recharge prompt", idleUntil { RoomTestSupport.dialogWith(R.id.clickBuy) != null })
        val prompt = RoomTestSupport.dialogWith(R.id.clickBuy)!!
        // The package the server offers: 0.99 instead of 4.99, with 6000 coins and a 7-day frame
        // among its prizes.
        assertEquals("0.99$", prompt.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertTrue(prompt.findViewById<TextView>(R.id.tvCoinsTitle).text.contains("Coins"))
        assertEquals("x6,000", prompt.findViewById<TextView>(R.id.tvCoinsQuantity).text.toString())
        assertEquals("7 days", prompt.findViewById<TextView>(R.id.tvMicWaveDays).text.toString())
    }

    @Test
    fun closingTheGiftPanel_offersThePackageBeforeTheStayIsOver() {
        val room = openRoomInFront("Panel corner")
        val enteredAt = SystemClock.uptimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuGift.performClick())
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift) != null })
        val panel = RoomTestSupport.dialogWith(R.id.vpGift)!!
        assertTrue("gifts never listed", idleUntil { shownTexts(panel.window!!.decorView).contains("Rose") })
        // The user closes the panel; the prompt follows 10 s later (giftPanelClose), before the
        // 180 s stay is over.
        panel.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue("no first-recharge prompt", idleUntil { RoomTestSupport.dialogWith(R.id.clickBuy) != null })
        assertTrue(SystemClock.uptimeMillis() - enteredAt < 180_000)
    }

    /**
     * A follower of a new host's room (the follow guide, which would come first, stays away) opens
     * it in the foreground, with window focus as a phone gives it.
     */
    private fun openRoomInFront(title: String): RoomActivity {
        val (host, roomId) = RoomTestSupport.ownersRoom(title)
        TestBackend.state().follow(RoomTestSupport.signIn("Newcomer"), host)
        val app = ApplicationProvider.getApplicationContext<Application>()
        RoomLauncher.open(app, roomId)
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().windowFocusChanged(true).get()
        assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == title })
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
