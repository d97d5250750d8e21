package com.fendavia.room.social

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** R15 the room message list's filter tabs: room events show under All and Room, not under Chat. */
@RunWith(AndroidJUnit4::class)
class RoomChatTabsTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    private fun listShows(room: RoomActivity, text: String): Boolean {
        val list = room.binding.rvMsg
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
        )
        list.layout(0, 0, 1080, list.measuredHeight)
        return shownTexts(list).any { it.contains(text) }
    }

    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(view.performClick())
    }

    @Test
    fun noticeShowsUnderAllAndRoomTabs_notUnderChat() {
        val roomId = RoomTestSupport.ownersRoom("Tabs room", notice = "Be kind here").second
        RoomTestSupport.signIn("Guest")
        val room = RoomTestSupport.openRoom(roomId, "Tabs room")
        assertTrue("notice not in the list", idleUntil { listShows(room, "Be kind here") })

        tap(room.binding.viewMsgTabChat)
        assertTrue("notice under Chat", idleUntil { !listShows(room, "Be kind here") })
        tap(room.binding.viewMsgTabRoom)
        assertTrue("notice not under Room", idleUntil { listShows(room, "Be kind here") })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
