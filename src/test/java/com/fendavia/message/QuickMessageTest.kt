/*
 * Exercises the chat's two quick-reply rows against the test backend. The first test opens a chat,
 * taps a system chip, and reads the peer's IM history until the full text has arrived. The second
 * switches to the own row, opens the quick sheet from its Add chip, and goes to the edit page.
 * There it saves a group with one text item, then brings the chat back and checks that the same
 * sheet and the row both list the item. The chat controller is stepped through pause, stop,
 * restart and resume by hand, so the chat sees the lifecycle it would have under the edit page.
 */
package com.fendavia.message

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.latestDialog
import com.fendavia.message.activity.ChatActivity
import com.fendavia.message.activity.QuickMessageEditActivity
import com.fendavia.message.fragment.ChatFragment
import com.fendavia.message.util.ImChatNavigator
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.fendavia.core.R as CoreR

/**
 * The chat's quick-reply row: the system quick messages send to the peer; the own row's Add
 * chip opens the quick sheet, and a group saved on the edit page is listed there and in the row.
 */
@RunWith(AndroidJUnit4::class)
class QuickMessageTest {

    /** The shown item of [list] that says [text]. */
    private fun chip(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.isShown && text in shownTexts(it) }

    @Test
    fun systemQuickMessage_tapSendsItToThePeer() {
        val me = ChatTestSession.account("quicker")
        val peer = ChatTestSession.account("Gina")
        ChatTestSession.signIn(me, im = true)
        // openChat returns the chat and its binding; only the binding's lists are used here.
        val (_, b) = ChatTestSession.openChat(peer.id, "Gina")

        // The stand-in's first system group ("Hello"), previewed by its text's first ten characters.
        assertTrue("system row empty", idleUntil { chip(b.rvQuickSystem, "Hi, nice t...") != null })
        click(chip(b.rvQuickSystem, "Hi, nice t..."))

        // The chip shows only a preview, but the history, read from the peer's side, must hold the
        // whole text.
        assertTrue("peer never received it", idleUntil {
            TestBackend.state().im().history(peer.id.toString(), me.id.toString(), 20, null)
                .any { it.asJsonObject.get("text")?.asString == "Hi, nice to meet you!" }
        })
    }

    @Test
    fun ownRowAddChip_opensSheet_groupSavedOnEditPageJoinsSheetAndRow() {
        ChatTestSession.signIn(ChatTestSession.account("quick"), im = true)
        val peer = ChatTestSession.account("Hank")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The chat is started from the application context, so the intent to build it from is the
        // one recorded on the application's shadow.
        ImChatNavigator.openC2C(app, peer.id.toString(), "Hank")
        // The controller is kept, not just the activity, because the chat is paused, stopped and
        // restarted further down.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val b = (chat.get().supportFragmentManager.fragments.first() as ChatFragment).binding

        click(b.layoutQuickSwitch)
        // The Add label comes from the core string resource, so the test matches whatever that
        // resource says.
        val add = chat.get().getString(CoreR.string.message_chat_add_quick)
        assertTrue("no Add chip", idleUntil { chip(b.rvQuickCustom, add) != null })
        click(chip(b.rvQuickCustom, add))
        assertTrue("no quick sheet", idleUntil { latestDialog().isShowing && latestDialog().findViewById<View>(R.id.tvAdd) != null })
        // The sheet is kept in a variable because the later dialogs replace latestDialog. The last
        // checks read this same sheet, which stays open under the edit page.
        val sheet = latestDialog()

        // The sheet's add goes to the edit page, which covers the chat.
        click(sheet.findViewById(R.id.tvAdd))
        // The chat is paused and stopped by hand, as it would be while the edit page covers it.
        chat.pause().stop()
        val edit = Robolectric.buildActivity(QuickMessageEditActivity::class.java, shadowOf(chat.get()).nextStartedActivity).setup().get()
        // The note dialog and the text item dialog below both use the etNote field and the tvSave
        // button, so each is read from the dialog that is newest at that moment.
        click(edit.binding.layoutNote)
        latestDialog().findViewById<EditText>(R.id.etNote).setText("Greetings")
        click(latestDialog().findViewById<TextView>(R.id.tvSave))
        click(edit.binding.tvAddMessage)
        // tvAddMessage opens a choice of item types, and tvAddText picks a text item.
        click(latestDialog().findViewById<TextView>(R.id.tvAddText))
        latestDialog().findViewById<EditText>(R.id.etNote).setText("Welcome!")
        // Text items pass the text check (system/yidun/check/text) before they join the group.
        click(latestDialog().findViewById<TextView>(R.id.tvSave))
        // The check is a server call, so the item only shows on the edit page after it returns.
        assertTrue("text item not added", idleUntil { shownTexts(edit.binding.root).contains("Welcome!") })
        click(edit.binding.tvSave)
        assertTrue("edit page did not close after saving", idleUntil { edit.isFinishing })
        // Restart and resume bring the chat back, and the polling below gives the sheet and the
        // row time to show the saved group.
        chat.restart().resume()

        assertTrue("saved group not listed", idleUntil { "Welcome!" in shownTexts(sheet.window!!.decorView) })
        assertTrue("saved group not in the row", idleUntil { chip(b.rvQuickCustom, "Welcome!") != null })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
