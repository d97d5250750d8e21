package com.fendavia.room.music

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.fendavia.chat.R
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the play tests share: the room's play list, and taps on what it shows. */
object PlayTestSupport {

    /** The game id of Lucky Wheel in the stand-in's play list. */
    const val LUCKY_WHEEL = 9001L

    /** Taps the room's play entry (shown in a room of type Play) and waits until the list shows [title]. */
    fun openPlaylist(room: RoomActivity, title: String): Dialog {
        assertTrue("no play entry", idleUntil { room.binding.ivPlay.isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivPlay.performClick())
        val dialog = RoomTestSupport.dialogWith(R.id.rvPlay)!!
        assertTrue("list never showed $title", idleUntil { layOut(dialog); shownTexts(dialog.window!!.decorView).contains(title) })
        return dialog
    }

    /** Taps the clickable view that holds the shown [text]. */
    fun tapText(dialog: Dialog, text: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue("\"$text\" never shown", idleUntil { layOut(dialog); find(dialog.window!!.decorView, text) != null })
        var view: View? = find(dialog.window!!.decorView, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        assertTrue("nothing to tap for $text", view!!.performClick())
    }

    private fun find(v: View, text: String): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The first WebView under [v]. */
    fun findWebView(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findWebView(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Lays the dialog out as on a phone screen, so its lists bind their rows. */
    private fun layOut(dialog: Dialog) {
        val root = dialog.window!!.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
        )
        root.layout(0, 0, 1080, root.measuredHeight)
    }
}
