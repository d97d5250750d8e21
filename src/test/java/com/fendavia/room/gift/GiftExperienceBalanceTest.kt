/*
 * Checks that choosing an experience gift switches the gift panel's coin label from the ordinary
 * balance to the experience balance. An owner creates a room, and then a guest signs in. The
 * guest's two balances are written straight into the backend state. The guest opens the room and
 * the gift panel, and the test waits for the gift list and the ordinary balance. It then taps the
 * gift and waits for the experience figure.
 */
package com.fendavia.room.gift

import android.os.Looper
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.music.PlayTestSupport
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Choosing an experience gift makes the gift panel show the user's experience coins. */
@RunWith(AndroidJUnit4::class)
class GiftExperienceBalanceTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun experienceGiftShowsExperienceCoins() {
        val roomId = RoomTestSupport.ownersRoom("Trial room").second
        val guest = RoomTestSupport.signIn("Trier")
        // Both balances are written while holding the state object's lock, before the room opens,
        // so the panel's first balance read finds them set.
        synchronized(TestBackend.state()) {
            TestBackend.state().account(guest).balance = 1_000L
            TestBackend.state().account(guest).experienceBalance = 321L
        }
        val room = RoomTestSupport.openRoom(roomId, "Trial room")

        // Taps within 1 s of the last are ignored, so the clock is moved past that first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuGift.performClick())
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift)?.isShowing == true })
        val panel = RoomTestSupport.dialogWith(R.id.vpGift)!!
        assertTrue("gifts never listed", idleUntil { shownTexts(panel.window!!.decorView).contains("Trial Heart") })
        // The ordinary balance is shown with a grouping separator, so 1,000 coins reads "1,000".
        assertTrue("balance never shown", idleUntil { panel.findViewById<TextView>(R.id.tvCoins).text.contains("1,000") })

        PlayTestSupport.tapText(panel, "Trial Heart")
        // The failure message is the label's current text, so a failing run shows what it read
        // instead of "321".
        assertTrue(panel.findViewById<TextView>(R.id.tvCoins).text.toString(),
            idleUntil { panel.findViewById<TextView>(R.id.tvCoins).text.toString() == "321" })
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
