package com.fendavia.room.social

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.room.RoomTestSupport
import com.fendavia.ui.widget.GuideOverlayView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A visitor who stays in a room is guided to follow its owner, and follows from the guide;
 * following the owner from their card ends the follow button and the guide.
 */
@RunWith(AndroidJUnit4::class)
class RoomFollowGuideTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun stayInRoom_guideShows_followOwnerFromIt() {
        val (ownerId, roomId) = RoomTestSupport.ownersRoom("Guide room")
        RoomTestSupport.signIn("Visitor")
        val room = RoomTestSupport.openRoom(roomId, "Guide room")
        val content = room.findViewById<ViewGroup>(android.R.id.content)
        fun guide() = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<GuideOverlayView>().firstOrNull()

        // The guide is due after the default two minutes in the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertTrue("guide never shown", idleUntil { guide() != null })
        val overlay = guide()!!
        assertTrue(room.getString(R.string.room_follow_guide_message) in shownTexts(overlay))

        // A tap on the highlighted follow button follows the owner and closes the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        val at = IntArray(2).also { room.binding.ivFollow.getLocationInWindow(it) }
        val own = IntArray(2).also { overlay.getLocationInWindow(it) }
        val x = (at[0] - own[0] + room.binding.ivFollow.width / 2).toFloat()
        val y = (at[1] - own[1] + room.binding.ivFollow.height / 2).toFloat()
        val now = SystemClock.uptimeMillis()
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))

        assertTrue("guide still shown", idleUntil { guide() == null })
        assertEquals(View.GONE, room.binding.ivFollow.visibility)
        val following = runBlocking { UserRepository().followPage("", 1, 20) } as ApiResult.Success
        assertTrue(following.data.list.orEmpty().any { it.id == ownerId })
    }

    @Test
    fun followOwnerFromTheirCard_endsFollowButtonAndGuide() {
        val roomId = RoomTestSupport.ownersRoom("Card room").second
        RoomTestSupport.openRoom(roomId, "Card room").finish()
        RoomTestSupport.signIn("Visitor")
        val room = RoomTestSupport.openRoom(roomId, "Card room")
        assertEquals(View.VISIBLE, room.binding.ivFollow.visibility)

        val card = RoomTestSupport.cardFromOnlineList(room, "Host")
        assertTrue(idleUntil { card.findViewById<TextView>(R.id.tvNickname).text.toString() == "Host" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(card.findViewById<View>(R.id.ivFollow).performClick())

        assertTrue("follow button still up", idleUntil { room.binding.ivFollow.visibility == View.GONE })
        // Past the stay after which the guide would point at the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        val content = room.findViewById<ViewGroup>(android.R.id.content)
        assertTrue((0 until content.childCount).none { content.getChildAt(it) is GuideOverlayView })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
