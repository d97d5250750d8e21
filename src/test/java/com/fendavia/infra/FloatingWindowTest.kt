package com.fendavia.infra

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.miniroom.MiniRoomSystemOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * With the overlay permission, the minimised room floats as a ball over other apps; dragging
 * it shows the delete target, and dropping it there closes the mini room.
 */
@RunWith(AndroidJUnit4::class)
// The overlays and the delete target are process-wide singletons that other tests' windows leave
// behind: a sandbox of its own (an instrumentation setting no other test has).
@Config(instrumentedPackages = ["com.fendavia.infra.floating"])
class FloatingWindowTest {

    @Test
    fun miniRoomBall_droppedOnTheDeleteTarget_closes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        ShadowSettings.setCanDrawOverlays(true)
        var closes = 0
        // What the room does on close: leaves the room and takes the ball down.
        MiniRoomSystemOverlay.onCloseClick = { closes++; MiniRoomSystemOverlay.hide() }

        MiniRoomSystemOverlay.show()
        val ball = windows.views.single { it.findViewById<View>(R.id.rippleRing) != null }
        val target = windows.views.single { it !== ball }
        idleUntil(500) { false }
        assertEquals(View.GONE, target.visibility)

        drag(ball, MotionEvent.ACTION_DOWN, ball.width / 2f, ball.height / 2f)
        drag(ball, MotionEvent.ACTION_MOVE, 200f, 200f)
        assertTrue("no delete target while dragging", idleUntil { target.isShown && target.width > 0 })
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        drag(ball, MotionEvent.ACTION_MOVE, x, y)
        drag(ball, MotionEvent.ACTION_UP, x, y)

        assertEquals(1, closes)
        assertTrue("the ball is still floating", windows.views.none { it === ball })
        assertEquals(View.GONE, target.visibility)
    }

    private fun drag(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}
