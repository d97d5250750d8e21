package com.fendavia.message

import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.fragment.MessageFragment
import com.fendavia.stubserver.Json
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** M1: a peer's message that arrives through the IM relay shows as a conversation in the Message tab. */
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
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
