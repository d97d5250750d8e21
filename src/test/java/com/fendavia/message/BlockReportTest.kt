/*
 * Drives a chat's more sheet to block a peer and then the report sheet to report them. It checks
 * the block callback, the toast and the block recorded by the backend, then waits for the report's
 * success toast. TestBackend is started once for the class, before any test runs.
 */
package com.fendavia.message

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.latestDialog
import com.fendavia.message.dialog.ChatMoreSheet
import com.fendavia.message.dialog.ChatReportSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** From a chat's "more" sheet the user blocks the peer, then reports them with a reason. */
@RunWith(AndroidJUnit4::class)
class BlockReportTest {

    @Test
    fun blockPeer_thenReportWithReason() {
        val me = ChatTestSession.account("blocker")
        val peer = ChatTestSession.account("spammer")
        ChatTestSession.signIn(me)
        // A bare host activity is enough, because both sheets are built directly here instead of
        // being reached from a chat screen.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // Null until the sheet's callback fires, so idleUntil can tell "no answer yet" apart from
        // a false answer.
        var blacklisted: Boolean? = null
        ChatMoreSheet(host, host, peer.id.toString(), isBlack = false, onReport = {}) { blacklisted = it }.show()
        click(latestDialog().findViewById<TextView>(R.id.tvBlock))
        assertTrue("block never answered", idleUntil { blacklisted != null })
        assertEquals(true, blacklisted)
        assertEquals(host.getString(com.fendavia.core.R.string.message_chat_block_success), ShadowToast.getTextOfLatestToast())
        // Checks that the backend recorded the block, not only the UI.
        assertTrue(TestBackend.state().isBlocked(me.id, peer.id))

        ChatReportSheet(host, host, peer.id.toString(), "spammer", null).show()
        val reasons = latestDialog().findViewById<ViewGroup>(R.id.flowReasons)
        // Picks the first reason shown in flowReasons before submitting.
        click(reasons.getChildAt(0))
        click(latestDialog().findViewById<TextView>(R.id.tvSubmit))
        val success = host.getString(com.fendavia.core.R.string.message_chat_report_success)
        // Success can only be seen through the toast text, so the test polls until the report's
        // answer arrives.
        assertTrue("report not confirmed", idleUntil { ShadowToast.getTextOfLatestToast() == success })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Started once per class; each test creates its own accounts and does not reset the
            // backend.
            TestBackend.start()
        }
    }
}
