package com.fendavia.message

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.activity.ChatActivity
import com.fendavia.message.fragment.ChatFragment
import com.fendavia.message.fragment.MessageFragment
import com.fendavia.stubserver.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * M1: a peer's message that arrives through the IM relay shows as a conversation in the Message tab,
 * under the tab's banner.
 * M12: a peer who logs in shows online, on the conversation row and in the header of the chat
 * that the row opens (M2).
 */
// A tall screen, so the list's header and official rows leave room for the conversation.
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class ConversationListTest {

    @Test
    fun peerMessage_showsConversationWithSenderAndText() {
        val me = ChatTestSession.account("reader")
        val peer = ChatTestSession.account("Bobby")
        ChatTestSession.signIn(me, im = true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MessageFragment.newInstance(false))
            .commitNow()

        TestBackend.state().im().send(
            peer.id.toString(), me.id.toString(), null,
            Json.obj("elemType", 1, "text", "Hi from Bobby"),
        )

        val root = host.findViewById<android.view.View>(android.R.id.content)
        assertTrue(
            "conversation not shown",
            idleUntil { shownTexts(root).let { "Bobby" in it && "Hi from Bobby" in it } },
        )
        // The list's header carries the banner of the messages slot.
        assertTrue("no banner", idleUntil { "Message gift days" in shownTexts(root) })
    }

    @Test
    fun peerLogsIn_rowAndChatHeaderShowOnline() {
        val me = ChatTestSession.account("watcher")
        val peer = ChatTestSession.account("Carol")
        ChatTestSession.signIn(me, im = true)
        val state = TestBackend.state()
        state.im().send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "Hello"))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MessageFragment.newInstance(false))
            .commitNow()
        val root = host.findViewById<View>(android.R.id.content)
        assertTrue("conversation not shown", idleUntil { "Carol" in shownTexts(root) })
        assertNull("offline peer shows online", ChatTestSession.shownView<View>(root, R.id.vOnline))

        state.im().login(peer.id.toString(), state.imSig(peer.id))

        assertTrue("online dot not shown", idleUntil { ChatTestSession.shownView<View>(root, R.id.vOnline) != null })
        // M2: the row opens the chat with that peer.
        var row = ChatTestSession.shownView<View>(root, R.id.vOnline)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        ChatTestSession.click(row)
        val opened = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val chat = (opened.supportFragmentManager.fragments.first() as ChatFragment).binding
        assertEquals("Carol", chat.tvName.text.toString())
        assertTrue("chat header shows no status", idleUntil { chat.layoutOnline.isShown })
        assertEquals("Online", chat.tvOnline.text.toString())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
