package com.fendavia.room

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.im.ImManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** R3: someone entering the room shows as an entry line in the message list, which then goes. */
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

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
