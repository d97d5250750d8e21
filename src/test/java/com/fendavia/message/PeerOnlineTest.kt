package com.fendavia.message

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.ChatTestSession.shownView
import com.fendavia.message.fragment.MessageFragment
import com.fendavia.stubserver.Json
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** M12: a peer's conversation row gets its online dot once the peer's app logs into IM. */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class PeerOnlineTest {

    @Test
    fun peerComesOnline_rowShowsOnlineDot() {
        val me = ChatTestSession.account("watcher")
        val peer = ChatTestSession.account("Olive")
        val state = TestBackend.state()
        state.im().send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 1, "text", "Ping"))
        ChatTestSession.signIn(me, im = true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MessageFragment.newInstance(false))
            .commitNow()
        val root = host.findViewById<View>(android.R.id.content)
        var row: View? = null
        assertTrue("conversation not shown", idleUntil { row = rowWithText(root, "Olive"); row != null })
        assertFalse("dot shown while offline", row!!.findViewById<View>(R.id.vOnline).isShown)

        // The peer's own app logs into the IM relay.
        state.im().login(peer.id.toString(), state.imSig(peer.id))

        assertTrue("online dot not shown", idleUntil(25_000) {
            rowWithText(root, "Olive")?.let { shownView<View>(it, R.id.vOnline) } != null
        })
    }

    /** The item of a list under [root] that shows [text]. */
    private fun rowWithText(root: View, text: String): View? {
        if (root is RecyclerView) {
            return (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { text in shownTexts(it) }
        }
        if (root is android.view.ViewGroup) {
            for (i in 0 until root.childCount) rowWithText(root.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
