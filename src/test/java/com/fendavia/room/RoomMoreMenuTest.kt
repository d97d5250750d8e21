/*
 * One guest walks the more menu of a room set up with a Lucky Wheel play. Plays opens the game in
 * a floating web view inside the room page. Voice mutes the engine's remote audio and tells the
 * game setSound, then undoes both. Report, Rankings and Tasks open sheets; the last two are a
 * WebViewDialog whose URL argument is checked. Bag and Store start pages. After the test, the
 * floating game is hidden and the account cleared.
 */
package com.fendavia.room

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.core.webview.WebViewDialog
import com.fendavia.main.activity.BackpackActivity
import com.fendavia.main.activity.DecorationStoreActivity
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.music.PlayTestSupport
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.fendavia.core.R as CoreR

/** The room's more menu: Voice, Report, Rankings, Tasks, Bag, Store and Plays. */
@RunWith(AndroidJUnit4::class)
class RoomMoreMenuTest {

    @After
    fun tearDown() {
        // The floating window's state is reached statically, so it is hidden before the next test.
        MiniWebViewFloatingManager.hide()
        MmkvAccountStore.clear()
    }

    @Test
    fun eachEntryDoesItsPart() {
        // The room's play is what makes Lucky Wheel appear in the play list.
        val roomId = RoomTestSupport.ownersRoom("Menu room", playId = PlayTestSupport.LUCKY_WHEEL).second
        RoomTestSupport.signIn("Guest")
        val room = RoomTestSupport.openRoom(roomId, "Menu room")

        // Plays: the play list, whose game opens in the floating window.
        RoomTestSupport.tapMore(room, CoreR.string.room_more_plays)
        assertTrue("no play list", idleUntil { RoomTestSupport.dialogWith(R.id.rvPlay) != null })
        PlayTestSupport.tapText(RoomTestSupport.dialogWith(R.id.rvPlay)!!, "Lucky Wheel")
        val content = room.findViewById<ViewGroup>(android.R.id.content)
        // Both the container and its web view may be absent at first; the poll ends once a web
        // view is found.
        assertTrue("no game", idleUntil { content.findViewById<ViewGroup>(R.id.miniWebFragmentContainer)?.let(PlayTestSupport::findWebView) != null })
        // The web view's shadow records the last script run, which shows what sound state the game
        // was told.
        val game = shadowOf(PlayTestSupport.findWebView(content.findViewById(R.id.miniWebFragmentContainer))!!)

        // Voice silences the room and its game; tapped again in the same sheet, it brings both back.
        val engine = RtcEngine.create(RtcEngineConfig())
        RoomTestSupport.tapMore(room, CoreR.string.room_more_voice)
        assertTrue("room not silenced", idleUntil { engine.isAllRemoteAudioMuted && game.lastEvaluatedJavascript.orEmpty().contains("setSound(false") })
        // The more sheet stays open after Voice, so the second tap goes to the same sheet, found
        // by its list.
        val sheet = RoomTestSupport.dialogWith(R.id.rvMore)!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        RoomTestSupport.itemWithText(sheet.findViewById(R.id.rvMore), room.getString(CoreR.string.room_more_voice))!!.performClick()
        assertTrue("room still silent", idleUntil { !engine.isAllRemoteAudioMuted && game.lastEvaluatedJavascript.orEmpty().contains("setSound(true") })

        sheet.dismiss()

        // Report: the report sheet for the room's owner.
        RoomTestSupport.tapMore(room, CoreR.string.room_more_report)
        assertTrue("no report sheet", idleUntil { RoomTestSupport.dialogWith(R.id.flowReasons) != null })
        assertEquals("Host", RoomTestSupport.dialogWith(R.id.flowReasons)!!.findViewById<TextView>(R.id.tvNickname).text.toString())

        // Rankings and Tasks: their H5 pages in the room's sheet.
        for ((label, route) in listOf(CoreR.string.room_more_rankings to "/rankhalf", CoreR.string.room_more_task to "/task")) {
            RoomTestSupport.tapMore(room, label)
            assertTrue("no $route sheet", idleUntil { webSheetUrl(room).orEmpty().endsWith(route) })
            (room.supportFragmentManager.findFragmentByTag("WebViewDialog") as WebViewDialog).dismissNow()
        }

        // Bag and Store: their pages.
        for ((label, page) in listOf(CoreR.string.room_more_bag to BackpackActivity::class, CoreR.string.room_more_store to DecorationStoreActivity::class)) {
            RoomTestSupport.tapMore(room, label)
            // Both entries start an activity from the room page, read off its shadow.
            assertEquals(page.java.name, shadowOf(room).nextStartedActivity?.component?.className)
        }
    }

    /**
     * Null when no such sheet is showing or it has no URL argument.
     */
    private fun webSheetUrl(room: RoomActivity): String? =
        room.supportFragmentManager.findFragmentByTag("WebViewDialog")?.arguments?.getString("arg_url")

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
