package com.fendavia.room

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.im.ImManager
import com.fendavia.message.ChatTestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Someone entering the room shows as an entry line in the message list, which then goes.
 * Someone who left is no longer among the room's online members.
 */
@RunWith(AndroidJUnit4::class)
class RoomMemberEnterTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun memberEntering_showsEntryLineForAWhile() {
        val roomId = RoomTestSupport.ownersRoom("Entry room").second
        val room = RoomTestSupport.openRoom(roomId, "Entry room")
        assertTrue("room group not joined", idleUntil { ImManager.roomGroupJoined.value == roomId })

        // A visitor enters from their own phone: the room detail asked with their own session.
        val state = TestBackend.state()
        val visitor = state.createAccount("visitor.${System.nanoTime()}@example.com").apply {
            nickname = "Visitor"
            profileCompleted = true
        }
        assertEquals(200, TestBackend.callAs(visitor.id, "room/chat/detail/$roomId"))

        val entered = room.getString(com.fendavia.core.R.string.room_msg_enter_room)
        assertTrue("no entry line", idleUntil { shownTexts(room.binding.rvMsg).any { it == "Visitor$entered" } })
        assertTrue("entry line stays", idleUntil { shownTexts(room.binding.rvMsg).none { it.startsWith("Visitor") } })
    }

    @Test
    fun memberWhoLeft_isNoLongerOnline() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Leave room")
        // The guest's phone, logged in to IM as the guest, enters and leaves.
        val guest = ChatTestSession.account("Guest")
        ChatTestSession.signIn(guest, im = true)
        val guestRoom = RoomTestSupport.openRoom(roomId, "Leave room")
        fun inGroup() = guest.id.toString() in TestBackend.state().im().groupMembers(roomId.toString())
        assertTrue("room group not joined", idleUntil { inGroup() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(guestRoom.binding.ivExitRoom.performClick())
        assertTrue("never left the group", idleUntil { !inGroup() })

        // The owner enters after: the owner alone is online.
        RoomTestSupport.signInAgain(owner)
        val room = RoomTestSupport.openRoom(roomId, "Leave room")
        assertTrue("the guest still counts", idleUntil { room.binding.tvOnlineUser.text.toString() == "1" })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
