package com.fendavia.message

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** M12: the chat's header shows the peer offline, then online once the peer's app logs into IM. */
@RunWith(AndroidJUnit4::class)
class PeerOnlineTest {

    @Test
    fun peerComesOnline_headerFollows() {
        val me = ChatTestSession.account("watcher")
        val peer = ChatTestSession.account("Olive")
        ChatTestSession.signIn(me, im = true)
        val (chat, b) = ChatTestSession.openChat(peer.id, "Olive")
        val offline = chat.getString(com.fendavia.core.R.string.message_chat_offline)
        val online = chat.getString(com.fendavia.core.R.string.message_chat_online)
        assertTrue("offline not shown", idleUntil { b.tvOnline.isShown && b.tvOnline.text.toString() == offline })

        // The peer's own app logs into the IM relay.
        val state = TestBackend.state()
        state.im().login(peer.id.toString(), state.imSig(peer.id))

        assertTrue("online not shown", idleUntil(25_000) { b.tvOnline.text.toString() == online })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
