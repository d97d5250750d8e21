package com.fendavia.room.social

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.im.ImManager
import com.fendavia.room.RoomTestSupport
import com.fendavia.stubserver.Json
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A chat message arriving in the room lights the message entry, which opens the conversations. */
// A tall screen, so the panel (65 % of it) holds the list's header with its banner, the official
// rows and the conversation.
@Config(qualifiers = "h1800dp")
@RunWith(AndroidJUnit4::class)
class RoomImUnreadTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun messageArrivesInRoom_dotShows_conversationsOpen() {
        val roomId = RoomTestSupport.ownersRoom("Inbox room").second
        val peer = TestBackend.state().createAccount("carol.${System.nanoTime()}@example.com").apply { nickname = "Carol" }
        val me = RoomTestSupport.signIn("Reader")
        assertTrue(ImManager.init(BaseApplication.appContext, 1400000001))
        ImManager.login(me.toString(), MmkvAccountStore.imUserSig.orEmpty())
        assertTrue("IM login failed", idleUntil { ImManager.isLoggedIn })
        val room = RoomTestSupport.openRoom(roomId, "Inbox room")
        val dot = room.binding.viewIMRedDot
        assertTrue(idleUntil { dot.visibility == View.GONE })

        TestBackend.state().im().send(peer.id.toString(), me.toString(), null, Json.obj("elemType", 1, "text", "Are you in a room?"))
        assertTrue("no unread dot", idleUntil { dot.visibility == View.VISIBLE })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuIM.performClick())
        assertTrue("conversation not listed", idleUntil {
            val overlay = room.supportFragmentManager.findFragmentByTag("RoomImConversationDialog") as? DialogFragment
            // The peer's row with the message and its unread count.
            overlay?.dialog?.window?.decorView?.let { shownTexts(it).containsAll(listOf("Carol", "Are you in a room?", "1")) } == true
        })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
