package com.fendavia.room.gift

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.im.ImManager
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.data.repository.RoomRepository
import kotlinx.coroutines.runBlocking
import org.libpag.PAGFile
import org.libpag.PAGView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64
import kotlin.math.abs

/**
 * Send a gift to the seated host from the gift panel (balance shown after), then a lucky gift
 * that wins; another user's gift flies to its seat with its win and combo shown; the panel's balance
 * opens recharge.
 */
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
        val panel = openPanel(room)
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

    @Test
    fun anotherUsersLuckyComboGift_fliesToTheSeat_andItsWinAndComboShow() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Flight room")
        assertTrue(runBlocking { RoomRepository().intoSeat(roomId, 0) } is ApiResult.Success)
        RoomTestSupport.signIn("Watcher")
        val room = RoomTestSupport.openRoom(roomId, "Flight room")
        assertTrue("not in the room group", idleUntil { ImManager.roomGroupJoined.value == roomId })
        // Where each flying gift picture ends, in the flying layer's coordinates (Robolectric runs
        // the flight's animations to their end at once, so a picture is seen where it is taken off).
        val flying = room.binding.viewGiftFlying
        val landings = mutableListOf<Pair<Float, Float>>()
        flying.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) = Unit
            override fun onChildViewRemoved(parent: View, child: View) {
                val half = child.layoutParams.width / 2f
                landings += (child.translationX + half) to (child.translationY + half)
            }
        })
        // The texts of each combo card as it is put up (it stays up 3 s of the page's clock, which
        // a busy main thread can pass within one look).
        val cards = mutableListOf<List<String>>()
        room.binding.viewGiftCombo.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                cards += shownTexts(child)
            }
            override fun onChildViewRemoved(parent: View, child: View) = Unit
        })

        // Someone else sends the seated host a Lucky Clover (a lucky combo gift); its first send wins 5x.
        val giver = TestBackend.state().createAccount("giver.${System.nanoTime()}@example.com").apply {
            nickname = "Giver"
            balance = 100L
        }.id
        assertEquals(200, TestBackend.callAs(giver, "gift/give", """{"giftId":201,"count":1,"anchorIds":[$owner],"roomId":$roomId,"comboId":${giver}00001,"comboCount":1}"""))

        assertTrue("no combo card", idleUntil { cards.any { it.containsAll(listOf("Giver", "To Host", "x1")) } })
        assertTrue("no lucky win", idleUntil {
            ((room.binding.viewLuckyGift.getChildAt(0) as? PAGView)?.composition as? PAGFile)?.path() == "assets://lucky_gift/lucky_1.pag"
        })
        val seat = room.binding.rvMic.seatAvatarView(owner)!!
        val seatAt = IntArray(2).also(seat::getLocationOnScreen)
        val layerAt = IntArray(2).also(flying::getLocationOnScreen)
        val seatX = seatAt[0] - layerAt[0] + seat.width / 2f
        val seatY = seatAt[1] - layerAt[1] + seat.height / 2f
        assertTrue("never flew to the host's seat", idleUntil {
            landings.any { (x, y) -> abs(x - seatX) < 1f && abs(y - seatY) < 1f }
        })
    }

    @Test
    fun panelBalance_opensRecharge() {
        val roomId = RoomTestSupport.ownersRoom("Top-up room").second
        val room = RoomTestSupport.openRoom(roomId, "Top-up room")
        WebRecorder.start()
        val panel = openPanel(room)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(panel.findViewById<View>(R.id.layoutCoins).performClick())
        assertTrue("no recharge page", idleUntil { WebRecorder.urls.any { it.contains("/recharge") } })
    }

    /** Taps the room's gift button and waits until its panel lists the gifts. */
    private fun openPanel(room: RoomActivity): Dialog {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuGift.performClick())
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift) != null })
        val panel = RoomTestSupport.dialogWith(R.id.vpGift)!!
        assertTrue("gifts never listed", idleUntil { shownTexts(panel.window!!.decorView).contains("Rose") })
        return panel
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
