package com.fendavia.room.social

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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

/**
 * A text typed in the room reaches the other members and their texts show in the list; the
 * list's filter tabs show room events under All and Room, not under Chat; the list follows new lines.
 */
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

    @Test
    fun sendText_membersGetIt_andTheirTextsShow() {
        val (ownerId, roomId) = RoomTestSupport.ownersRoom("Chat room")
        val im = TestBackend.state().im()
        // The owner is another member of the room's IM group, listening through the relay.
        val host = ownerId.toString()
        val since = im.login(host, TestBackend.state().imSig(ownerId))
        im.joinGroup(host, roomId.toString())
        val room = RoomTestSupport.imMember("Talker", roomId, "Chat room")

        RoomTestSupport.sendFromInput(RoomTestSupport.openInput(room), "Hello room")

        assertTrue("own text not in the list", idleUntil { listShows(room, "Hello room") })
        assertTrue("the owner never got it", idleUntil {
            im.poll(host, since, 0).getAsJsonArray("messages")
                .any { it.asJsonObject.get("text")?.asString?.contains("Hello room") == true }
        })

        // The owner's text arrives over the group.
        RoomTestSupport.hostSays(ownerId, roomId, "Welcome aboard")
        assertTrue("member's text not in the list", idleUntil { listShows(room, "Welcome aboard") })
    }

    @Test
    fun textAfterText_theNewestLineIsInView() {
        val (ownerId, roomId) = RoomTestSupport.ownersRoom("Busy room")
        val room = RoomTestSupport.imMember("Reader", roomId, "Busy room")
        val list = room.binding.rvMsg
        val lines = list.layoutManager as LinearLayoutManager
        // More lines than the list shows, each its own batch.
        for (i in 1..24) {
            RoomTestSupport.hostSays(ownerId, roomId, "Line $i")
            assertTrue("line $i not in view", idleUntil {
                val last = lines.findLastVisibleItemPosition()
                last == list.adapter!!.itemCount - 1 && lines.findViewByPosition(last)?.let { "Host: Line $i" in shownTexts(it) } == true
            })
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
