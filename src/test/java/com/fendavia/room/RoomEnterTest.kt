/*
 * A guest's whole visit to someone else's room. The room page is built from the intent
 * RoomLauncher starts, then checked for its title, id, seat count and the shared
 * CurrentRoomManager room id. It then checks the notice dialog, a seat taken by tapping, and the
 * exit that clears that id. Seating is confirmed twice: by the mic switch on screen and by the
 * seat list the repository reads back.
 */
package com.fendavia.room

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Enter someone's room, read its notice, take a seat, and leave. */
@RunWith(AndroidJUnit4::class)
class RoomEnterTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun enterRoom_showsItsScreen_takeSeat_thenLeave() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val roomId = RoomTestSupport.ownersRoom("Late night music", notice = "Be kind").second
        // Signing in as another account makes the entrant a guest; seat 3 is later checked against
        // this user's id.
        RoomTestSupport.signIn("Guest")

        // The room opens from RoomLauncher and shows its title, id and seats.
        RoomLauncher.open(app, roomId)
        val intent = shadowOf(app).nextStartedActivity
        val room = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        val b = room.binding
        assertTrue("room never shown", idleUntil { b.tvRoomTitle.text.toString() == "Late night music" })
        assertEquals(roomId.toString(), b.tvHostUserId.text.toString())
        assertEquals(10, b.rvMic.adapter?.itemCount)
        // The room id set here is shared state; leaving must set it back to 0.
        assertEquals(roomId, CurrentRoomManager.roomId)

        // The room notice is shown on entering.
        assertTrue("no notice", idleUntil { RoomTestSupport.dialogWith(R.id.tvGotIt) != null })
        val notice = RoomTestSupport.dialogWith(R.id.tvGotIt)!!
        assertTrue(shownTexts(notice.window!!.decorView).contains("Be kind"))
        notice.dismiss()

        // Tapping an empty seat takes it; the mic switch appears for the seated user.
        assertEquals(View.GONE, b.ivMenuMic.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // Robolectric lays nothing out on its own: measuring 1080 px wide exactly and at most 1920
        // high, then laying out, creates the view holders that findViewHolderForAdapterPosition
        // needs.
        b.rvMic.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
        )
        b.rvMic.layout(0, 0, 1080, b.rvMic.measuredHeight)
        // Position 3 is the seat whose seatNo 3 is read back below.
        val seat = b.rvMic.findViewHolderForAdapterPosition(3)!!.itemView
        assertTrue(seat.performClick())
        assertTrue("never seated", idleUntil { b.ivMenuMic.visibility == View.VISIBLE })
        // The seat list is read straight from the server through a blocking call; a result other
        // than Success fails the test on the cast.
        val detail = runBlocking { RoomRepository().chatRoomDetail(roomId, "") } as ApiResult.Success
        assertEquals(MmkvAccountStore.userId, detail.data.seats!!.first { it.seatNo == 3 }.userId)

        // Leaving closes the screen and clears the current room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.ivExitRoom.performClick())
        // No idling comes between the exit click and this check, so the page must already be
        // finishing.
        assertTrue(room.isFinishing)
        assertEquals(0L, CurrentRoomManager.roomId)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
