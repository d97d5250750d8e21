package com.fendavia.message

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.latestDialog
import com.fendavia.message.activity.QuickMessageEditActivity
import com.fendavia.message.dialog.ChatQuickMessageSheet
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** M9: a quick message group made on the edit page is listed in the chat's quick sheet. */
@RunWith(AndroidJUnit4::class)
class QuickMessageTest {

    @Test
    fun groupSavedOnEditPage_isListedInQuickSheet() {
        ChatTestSession.signIn(ChatTestSession.account("quick"))
        val edit = Robolectric.buildActivity(QuickMessageEditActivity::class.java).setup().get()

        click(edit.binding.layoutNote)
        latestDialog().findViewById<EditText>(R.id.etNote).setText("Greetings")
        click(latestDialog().findViewById<TextView>(R.id.tvSave))

        click(edit.binding.tvAddMessage)
        click(latestDialog().findViewById<TextView>(R.id.tvAddText))
        latestDialog().findViewById<EditText>(R.id.etNote).setText("Hello there, welcome!")
        // Text items pass the text check (system/yidun/check/text) before they join the group.
        click(latestDialog().findViewById<TextView>(R.id.tvSave))
        assertTrue("text item not added", idleUntil { shownTexts(edit.binding.root).contains("Hello there, welcome!") })

        click(edit.binding.tvSave)
        assertTrue("edit page did not close after saving", idleUntil { edit.isFinishing })

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatQuickMessageSheet(host, host).show()
        assertTrue(
            "saved group not listed",
            idleUntil { shownTexts(latestDialog().window!!.decorView).contains("Hello there, welcome!") },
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
