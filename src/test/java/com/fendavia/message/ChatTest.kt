/*
 * Checks the one-to-one chat: the history shown on open, opening the chat from a profile, the
 * title tap that shows the peer card, a sent text reaching the peer, and a nickname changed before
 * IM login reaching IM. Tests sign in through ChatTestSession and open chats with openChatWith,
 * which asserts that the navigator targets ChatActivity before building it. Backend checks poll
 * TestBackend's IM state with idleUntil until delivery shows up.
 */
package com.fendavia.message

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.chat.databinding.FragmentChatBinding
import com.fendavia.im.ImManager
import com.fendavia.login.data.local.LoginSession
import com.fendavia.main.activity.ProfileActivity
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.activity.ChatActivity
import com.fendavia.message.fragment.ChatFragment
import com.fendavia.message.util.ImChatNavigator
import com.fendavia.stubserver.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A one-to-one chat opens on the history with the peer (from the peer's profile too), its
 * title opens the peer's card, and a sent text reaches the peer.
 */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class ChatTest {

    /**
     * Unlike ChatTestSession.openChat, this checks the started intent's component and does not
     * wait for the input to be enabled; sendText waits for that itself.
     */
    private fun openChatWith(peerId: Long, name: String): Pair<ChatActivity, FragmentChatBinding> {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ImChatNavigator.openC2C(app, peerId.toString(), name)
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // The chat screen is the activity's first fragment, and its binding gives direct access to
        // the views.
        val fragment = activity.supportFragmentManager.fragments.first() as ChatFragment
        return activity to fragment.binding
    }

    @Test
    fun openChat_showsPeerAndHistory() {
        val me = ChatTestSession.account("opener")
        val peer = ChatTestSession.account("Carol")
        TestBackend.state().im().send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "Are you there?"))
        ChatTestSession.signIn(me, im = true)

        val (_, b) = openChatWith(peer.id, "Carol")

        assertTrue("history not shown", idleUntil { "Are you there?" in shownTexts(b.rvMessages) })
        // The title shows the name that was passed to the navigator.
        assertEquals("Carol", b.tvName.text.toString())
        // The emoji panel waits for its button; the list has the room it would take.
        assertFalse(b.layoutEmojiPanel.isShown)
    }

    @Test
    fun profileChatButton_opensChatWithThatUser() {
        val me = ChatTestSession.account("visitor")
        val peer = ChatTestSession.account("Erin")
        ChatTestSession.signIn(me, im = true)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ProfileLauncher.open(app, peer.id)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Waits for the profile to load before tapping chat.
        assertTrue(idleUntil { profile.binding.tvNickname.text.toString() == "Erin" })

        click(profile.binding.btnChat)

        // Robolectric records the intent instead of starting it, so its target and extras are read
        // from it directly.
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(peer.id.toString(), chat.getStringExtra("extra_chat_user_id"))
        assertEquals("Erin", chat.getStringExtra("extra_chat_name"))
    }

    @Test
    fun titleTap_opensPeerCardWithPeersProfile() {
        val me = ChatTestSession.account("viewer")
        val peer = ChatTestSession.account("Frida")
        ChatTestSession.signIn(me, im = true)
        val (_, b) = openChatWith(peer.id, "Frida")
        // The peer card starts hidden, and the title tap must bring it up.
        assertFalse(b.peerCard.root.isShown)

        click(b.layoutTitle)

        assertTrue("peer card not filled", idleUntil {
            b.peerCard.root.isShown && b.peerCard.tvPeerNickname.text.toString() == "Frida"
        })
    }

    @Test
    fun sendText_peerReceivesIt() {
        val me = ChatTestSession.account("sender")
        val peer = ChatTestSession.account("Dave")
        ChatTestSession.signIn(me, im = true)
        val (_, b) = openChatWith(peer.id, "Dave")
        // Sending needs the input to be enabled, which happens only once the chat is ready.
        assertTrue(idleUntil { b.etInput.isEnabled })

        b.etInput.setText("See you at eight")
        // The text passes the text check (system/yidun/check/text) before it is sent.
        click(b.ivSend)

        assertTrue("own bubble not shown", idleUntil { "See you at eight" in shownTexts(b.rvMessages) })
        assertTrue(
            "peer never received it",
            idleUntil {
                // Polls the peer's side of the conversation for the exact text.
                TestBackend.state().im().history(peer.id.toString(), me.id.toString(), 20, null)
                    .any { it.asJsonObject.get("text")?.asString == "See you at eight" }
            },
        )
    }

    @Test
    fun nicknameChangedBeforeImLogin_reachesThePeersOnceLoggedIn() {
        val me = ChatTestSession.account("Nova Old")
        ChatTestSession.signIn(me)
        // Out of IM (an earlier test may have left a session), so the write waits for the login.
        ImManager.logout()
        // Waits for loggedIn to read false, so the nickname change below is made while IM is out.
        assertTrue(idleUntil { !ImManager.loggedIn.value })
        // The nickname changes while IM is out, so the IM profile can only get the new name after
        // the login below.
        LoginSession.updateNickname("Nova")

        ChatTestSession.imLogin(me.id)

        assertTrue("IM still shows the old name", idleUntil {
            // The IM profile's nickName must become the new name once the login completes.
            Json.str(TestBackend.state().im().profile(me.id.toString()), "nickName") == "Nova"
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
