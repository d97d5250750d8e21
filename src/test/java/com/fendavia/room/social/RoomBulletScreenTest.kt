package com.fendavia.room.social

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.emoji.ChatEmojis
import com.fendavia.message.ChatTestSession
import com.fendavia.message.GlobalPushTest
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/**
 * Bullet screens from the room's message input: to the room (its free sends, then coins, then
 * too few coins) and to all rooms; a picked emoji goes with the text.
 */
@RunWith(AndroidJUnit4::class)
class RoomBulletScreenTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun bulletScreensFromTheInput_toTheRoomAndAllRooms_freeThenPaid() {
        val state = TestBackend.state()
        val (host, roomId) = RoomTestSupport.ownersRoom("Bullet room")
        val (away, otherRoom) = RoomTestSupport.ownersRoom("Other room")
        // Two owners listen through the relay: one in this room, one in another (and the common group).
        val hostSince = listen(host, roomId.toString())
        val awaySince = listen(away, otherRoom.toString(), GlobalPushTest.COMMON_GROUP)
        val fan = RoomTestSupport.signIn("Fan")
        val room = RoomTestSupport.openRoom(roomId, "Bullet room")
        fun chipShows(input: android.app.Dialog, text: String) =
            idleUntil { text in shownTexts(input.findViewById(R.id.chipRoom)) }

        var input = RoomTestSupport.openInput(room)
        assertTrue("no free sends", chipShows(input, "Room 3 free"))
        input.findViewById<EditText>(R.id.etMessage).append("Hello ")
        ChatTestSession.click(input.findViewById(R.id.ivEmoji))
        assertTrue("no emoji panel", input.findViewById<View>(R.id.layoutEmojiPanel).isShown)
        val emoji = ChatEmojis.smileys[0]
        ChatTestSession.click(RoomTestSupport.itemWithText(input.findViewById<RecyclerView>(R.id.rvEmoji), emoji))
        RoomTestSupport.sendFromInput(input, "", R.id.chipRoom)
        assertTrue("the host never got it", idleUntil { got(host, hostSince, "Hello $emoji") })

        input = RoomTestSupport.openInput(room)
        assertTrue("count unchanged", chipShows(input, "Room 2 free"))
        RoomTestSupport.sendFromInput(input, "Hi every room", R.id.chipGlobal)
        assertTrue("the other room never got it", idleUntil { got(away, awaySince, "Hi every room") })
        // The page sends one bullet screen at a time: that send is answered once the spent free
        // send to all rooms shows.
        input = RoomTestSupport.openInput(room)
        assertTrue("global count unchanged", idleUntil { "All rooms 1000" in shownTexts(input.findViewById(R.id.chipGlobal)) })

        // The fan's other phone uses the last free sends; the next costs the room's price.
        repeat(2) { TestBackend.callAs(fan, "user/vip/equity/bullet/screen", """{"content":"Hey","type":0,"roomId":$roomId}""") }
        val account = state.account(fan)
        synchronized(state) { account.balance = 150 }
        RoomTestSupport.sendFromInput(input, "Paid one", R.id.chipRoom)
        assertTrue("no coins taken", idleUntil { synchronized(state) { account.balance } == 50L })
        input = RoomTestSupport.openInput(room)
        assertTrue("no price", chipShows(input, "Room 100"))
        RoomTestSupport.sendFromInput(input, "Too dear", R.id.chipRoom)
        assertTrue("no balance message", idleUntil { ShadowToast.getTextOfLatestToast() == "Insufficient balance" })
    }

    /** Logs [userId] into the relay, in [groups]; answers where its messages start. */
    private fun listen(userId: Long, vararg groups: String): Long {
        val im = TestBackend.state().im()
        return im.login(userId.toString(), TestBackend.state().imSig(userId))
            .also { groups.forEach { g -> im.joinGroup(userId.toString(), g) } }
    }

    /** Whether [userId] got a custom message holding [text] since [since]. */
    private fun got(userId: Long, since: Long, text: String) =
        TestBackend.state().im().poll(userId.toString(), since, 0).getAsJsonArray("messages").any {
            val data = it.asJsonObject.get("customData")?.asString ?: return@any false
            text in String(Base64.getDecoder().decode(data))
        }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
