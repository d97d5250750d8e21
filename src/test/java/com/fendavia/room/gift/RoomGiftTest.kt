package com.fendavia.room.gift

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.data.repository.RoomRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64

/** R12: send a gift to the seated host from the gift panel (balance shown after), then a lucky gift that wins. */
@RunWith(AndroidJUnit4::class)
class RoomGiftTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun giftToSeatedHost_debitsAndShowsInRoom_luckyGiftShowsItsWin() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Gift room")
        assertTrue(runBlocking { RoomRepository().intoSeat(roomId, 0) } is ApiResult.Success)
        val guest = RoomTestSupport.signIn("Giver")
        TestBackend.state().account(guest).balance = 1_000L
        val room = RoomTestSupport.openRoom(roomId, "Gift room")
        // Another user in the room, on the room's IM group.
        val im = TestBackend.state().im()
        val watcher = TestBackend.state().createAccount("watcher.${System.nanoTime()}@example.com").id
        im.login(watcher.toString(), TestBackend.state().imSig(watcher))
        im.joinGroup(watcher.toString(), roomId.toString())

        // The gift button opens the panel with the host preselected and the first gift chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuGift.performClick())
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift) != null })
        val panel = RoomTestSupport.dialogWith(R.id.vpGift)!!
        assertTrue("gifts never listed", idleUntil { shownTexts(panel.window!!.decorView).contains("Rose") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.tvSend).performClick())

        // The sender pays and the host earns; everyone in the room gets the gift push (type 6).
        assertTrue("never debited", idleUntil { TestBackend.state().account(guest).balance == 990L })
        assertEquals(10L, TestBackend.state().account(owner).anchorExp)
        val pushes = im.poll(watcher.toString(), 0, 2_000).getAsJsonArray("messages")
            .map { String(Base64.getDecoder().decode(it.asJsonObject["customData"].asString)) }
        assertTrue(pushes.toString(), pushes.any { it.contains("\"type\":6") && it.contains("\"Rose\"") })

        // A lucky gift from the Lucky tab: its first send pays 5x back and the win shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuGift.performClick())
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift)?.isShowing == true })
        val again = RoomTestSupport.dialogWith(R.id.vpGift)!!
        assertTrue("balance never shown", idleUntil { again.findViewById<TextView>(R.id.tvCoins).text.contains("990") })
        again.findViewById<ViewPager2>(R.id.vpGift).currentItem = 1
        assertTrue("lucky gifts never listed", idleUntil { shownTexts(again.window!!.decorView).contains("Lucky Clover") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(again.findViewById<View>(R.id.tvSend).performClick())
        assertTrue("lucky win never paid", idleUntil { TestBackend.state().account(guest).balance == 990L - 20L + 100L })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
