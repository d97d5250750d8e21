package com.fendavia.room.music

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** The game's floating window shrinks to a bubble, and dropping the bubble on the bin closes it. */
@RunWith(AndroidJUnit4::class)
class MiniGameWindowTest {

    @After
    fun tearDown() {
        MiniWebViewFloatingManager.hide()
        MmkvAccountStore.clear()
    }

    @Test
    fun minimizeToBubble_andDragItOntoTheBin_closesTheGame() {
        ShadowSettings.setCanDrawOverlays(false)
        val roomId = RoomTestSupport.ownersRoom("Bubble room", playId = PlayTestSupport.LUCKY_WHEEL).second
        val room = RoomTestSupport.openRoom(roomId, "Bubble room")
        val list = PlayTestSupport.openPlaylist(room, "Lucky Wheel")
        PlayTestSupport.tapText(list, "Lucky Wheel")
        val content = room.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(idleUntil { content.findViewById<View>(R.id.miniWebFragmentContainer) != null })

        // Minimize: the page hides and the game's bubble floats at the screen's edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(content.findViewById<View>(R.id.ivMini).performClick())
        assertTrue(idleUntil { content.findViewWithTag<View>(BUBBLE) != null })
        assertFalse(content.findViewById<View>(R.id.miniWebFragmentContainer).isShown)
        val bubble = content.findViewWithTag<View>(BUBBLE)
        shadowOf(Looper.getMainLooper()).idle()

        // Dragging shows the bin at the bottom; dropping the bubble on it closes the game.
        val at = IntArray(2).also(bubble::getLocationOnScreen)
        val x = at[0] + bubble.width / 2f
        val y = at[1] + bubble.height / 2f
        val before = content.children.toSet()
        touch(bubble, MotionEvent.ACTION_DOWN, x, y)
        touch(bubble, MotionEvent.ACTION_MOVE, x, y + 100f)
        shadowOf(Looper.getMainLooper()).idle()
        val bin = content.children.firstOrNull { it !in before }
        assertNotNull("no bin shown", bin)
        val binAt = IntArray(2).also(bin!!::getLocationOnScreen)
        val binX = binAt[0] + bin.width / 2f
        val binY = binAt[1] + bin.height / 2f
        touch(bubble, MotionEvent.ACTION_MOVE, binX, binY)
        touch(bubble, MotionEvent.ACTION_UP, binX, binY)

        assertNull(content.findViewWithTag<View>(BUBBLE))
        assertNull(bin.parent)
        assertNull(MiniWebViewFloatingManager.entryUrl)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    companion object {
        /** The tag the floating manager gives the game's bubble. */
        private const val BUBBLE = "mini_web_floating_icon"

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
