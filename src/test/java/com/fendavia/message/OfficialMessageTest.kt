/*
 * Puts an official notice on the server for an account signed in without IM. The Message tab's
 * MessageFragment is then hosted in a bare AppCompatActivity, the test waits for the row that
 * shows the notice text, and taps it. The intent that the host started is used to build
 * OfficialMessageActivity, where both title and body must appear in its list.
 */
package com.fendavia.message

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.activity.OfficialMessageActivity
import com.fendavia.message.fragment.MessageFragment
import com.fendavia.stubserver.MessageApi
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A system notice shows on the official row of the Message tab and opens in the official messages page. */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class OfficialMessageTest {

    @Test
    fun officialNotice_listedThenOpened() {
        val me = ChatTestSession.account("notified")
        ChatTestSession.signIn(me)
        val state = TestBackend.state()
        // The title and the body are the two texts checked on the row and on the page; the other
        // arguments are passed as they stand.
        MessageApi.pushes(state).push(me.id, false, 0, "Weekly event", "Room week starts on Monday", state.now())

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MessageFragment.newInstance(false))
            .commitNow()
        val root = host.findViewById<View>(android.R.id.content)
        // idleUntil only returns a boolean, so the lambda stores the found row in this variable
        // for the click.
        var row: View? = null
        assertTrue("notice not on the official row", idleUntil {
            row = rowWithText(root, "Room week starts on Monday")
            row != null
        })
        click(row)

        val page = Robolectric.buildActivity(OfficialMessageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue("notice not shown", idleUntil {
            shownTexts(page.binding.rvMessages).containsAll(listOf("Weekly event", "Room week starts on Monday"))
        })
    }

    /** The item of a list under [root] that shows [text]. */
    private fun rowWithText(root: View, text: String): View? {
        if (root is RecyclerView) {
            // At a list, only its direct children are checked, and the search does not go deeper
            // into them. The first child showing the text wins.
            return (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { text in shownTexts(it) }
        }
        if (root is android.view.ViewGroup) {
            // Depth-first search through the other view groups: the first match in child order is
            // returned, and null if no list under root shows the text.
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
