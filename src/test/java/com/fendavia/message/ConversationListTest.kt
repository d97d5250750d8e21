package com.fendavia.message

import android.os.Vibrator
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.activity.HomeActivity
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
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * A peer's message that arrives through the IM relay shows as a conversation in the Message tab,
 * under the tab's banner.
 * A peer's text on another page shows the in-app banner (with sound and vibration), whose Reply
 * opens that chat; with the chat open, no banner comes.
 * A peer who logs in shows online, on the conversation row and in the header of the chat
 * that the row opens.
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

        // The fragment's own view: the in-app banner over the page shows the same name and text.
        val root = host.supportFragmentManager.fragments.first().requireView()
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
        val root = host.supportFragmentManager.fragments.first().requireView()
        assertTrue("conversation not shown", idleUntil { "Carol" in shownTexts(root) })
        assertNull("offline peer shows online", ChatTestSession.shownView<View>(root, R.id.vOnline))

        state.im().login(peer.id.toString(), state.imSig(peer.id))

        assertTrue("online dot not shown", idleUntil { ChatTestSession.shownView<View>(root, R.id.vOnline) != null })
        // The row opens the chat with that peer.
        var row = ChatTestSession.shownView<View>(root, R.id.vOnline)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        ChatTestSession.click(row)
        val opened = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val chat = (opened.supportFragmentManager.fragments.first() as ChatFragment).binding
        assertEquals("Carol", chat.tvName.text.toString())
        assertTrue("chat header shows no status", idleUntil { chat.layoutOnline.isShown })
        assertEquals("Online", chat.tvOnline.text.toString())
    }

    @Test
    fun peerTextOnAnotherPage_showsBannerSoundsVibrates_replyOpensChat() {
        val sounds = ChatTestSession.soundPlayers()
        val me = ChatTestSession.account("reader")
        val peer = ChatTestSession.account("Dora")
        ChatTestSession.signIn(me, im = true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val im = TestBackend.state().im()
        im.send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "Are you free?"))

        val page = home.findViewById<View>(android.R.id.content)
        assertTrue("no banner", idleUntil { shownTexts(page).containsAll(listOf("Dora", "Are you free?", "Reply")) })
        assertTrue("no sound", sounds.any { it.sourceResId == R.raw.message_wood_tap && it.state == ShadowMediaPlayer.State.STARTED })
        assertTrue("no vibration", shadowOf(home.getSystemService(Vibrator::class.java)).milliseconds > 0)

        ChatTestSession.click(ChatTestSession.shownView(page, R.id.btnReply))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val b = (chat.supportFragmentManager.fragments.first() as ChatFragment).binding
        assertEquals("Dora", b.tvName.text.toString())
        // With that chat open, the next text shows in it and no banner comes over it.
        im.send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "Still there?"))
        assertTrue("text not in chat", idleUntil { "Still there?" in shownTexts(b.rvMessages) })
        assertNull(ChatTestSession.shownView<View>(chat.findViewById(android.R.id.content), R.id.btnReply))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
