/*
 * Seat and entry rules are checked both on screen and on the server; the seats helper reads the
 * room's seat list through a blocking repository call and is polled inside idleUntil. The password
 * test leaves all its checks to openRoomWithPin. The queue test sends an apply as a guest and has
 * the owner agree to it from the queue, watching the title's count fall from 1 to 0. The lock test
 * checks the server flag and the lock image, and the last test checks that a listener's new seat
 * starts muted.
 */
package com.fendavia.room

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.repository.RoomRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.fendavia.core.R as CoreR

/** Room password, a taken seat's mic, seat apply queue, seat lock. */
@RunWith(AndroidJUnit4::class)
class RoomSeatManageTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    /**
     * Fails the test by the cast when the result is not Success, and by !! when the detail has no
     * seats.
     */
    private fun seats(roomId: Long) =
        (runBlocking { RoomRepository().chatRoomDetail(roomId, "") } as ApiResult.Success).data.seats!!

    @Test
    fun passwordRoom_asksForThePin_thenEnters() {
        val roomId = RoomTestSupport.ownersRoom("Secret club", pwd = "2468").second
        RoomTestSupport.signIn("Guest")

        RoomTestSupport.openRoomWithPin(roomId, "2468", "Secret club")
    }

    @Test
    fun applyInQueueRoom_ownerAgreesFromTheQueue() {
        // With seatType 1, a seat tap sends an apply instead of seating the guest, as the toast
        // check below shows.
        val (owner, roomId) = RoomTestSupport.ownersRoom("Queue room", seatType = 1)
        RoomTestSupport.signIn("Guest")
        val guestRoom = RoomTestSupport.openRoom(roomId, "Queue room")
        RoomTestSupport.tapSeat(guestRoom, 2)
        val sent = guestRoom.getString(CoreR.string.room_seat_apply_sent)
        assertTrue("apply not sent", idleUntil { ShadowToast.getTextOfLatestToast() == sent })
        // The guest's page is closed before the owner signs back in and opens the room.
        guestRoom.finish()

        RoomTestSupport.signInAgain(owner)
        val ownerRoom = RoomTestSupport.openRoom(roomId, "Queue room")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(ownerRoom.binding.ivMenuSeat.performClick())
        assertTrue("no queue", idleUntil { RoomTestSupport.dialogWith(R.id.rvQueue) != null })
        val queue = RoomTestSupport.dialogWith(R.id.rvQueue)!!
        val title = queue.findViewById<TextView>(R.id.tvTitle)
        // The title holds the queue count: 1 for the guest's apply here, 0 once agreed.
        assertTrue("queue never listed", idleUntil { title.text == ownerRoom.getString(CoreR.string.room_mic_queue_title, 1) })
        val list = queue.findViewById<RecyclerView>(R.id.rvQueue)
        // Both measure specs of 0 mean unspecified; the layout then gives the list 1080 by 1920 so
        // row 0 gets a holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvJoin).performClick())
        assertTrue("queue never emptied", idleUntil { title.text == ownerRoom.getString(CoreR.string.room_mic_queue_title, 0) })
    }

    @Test
    fun ownerLocksAnEmptySeat() {
        val roomId = RoomTestSupport.ownersRoom("Locked seats").second
        val room = RoomTestSupport.openRoom(roomId, "Locked seats")
        RoomTestSupport.tapSeat(room, 4)
        assertTrue("no seat menu", idleUntil { RoomTestSupport.dialogWith(R.id.layoutLock) != null })
        val menu = RoomTestSupport.dialogWith(R.id.layoutLock)!!
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(menu.findViewById<View>(R.id.layoutLock).performClick())
        // The server's seat 4 must report the lock before the screen is checked.
        assertTrue("seat never locked", idleUntil { seats(roomId).first { it.seatNo == 4 }.seatLock == true })
        // The locked seat shows the lock image.
        assertTrue(idleUntil {
            // Until the seat's holder exists, the poll returns false and goes on.
            val seatView = room.binding.rvMic.findViewHolderForAdapterPosition(4)?.itemView ?: return@idleUntil false
            val image = seatView.findViewById<android.widget.ImageView>(R.id.ivSeat).drawable
            // The drawable's shadow tells which resource it was made from.
            image != null && shadowOf(image).createdFromResId == R.drawable.ic_seat_lock
        })
    }

    @Test
    fun listenerTakingASeat_startsMuted() {
        val roomId = RoomTestSupport.ownersRoom("Quiet seats").second
        RoomTestSupport.signIn("Listener")
        val room = RoomTestSupport.openRoom(roomId, "Quiet seats")
        RoomTestSupport.tapSeat(room, 2)
        // The stand-in's config mutes the others' seats (audienceMicDefaultMuted 1): the mic button
        // shows off, and the seat is muted for everyone in the room.
        assertTrue("mic not muted", idleUntil {
            // All three checks must hold in the same poll.
            room.binding.ivMenuMic.isShown && !room.binding.ivMenuMic.isSelected &&
                seats(roomId).first { it.seatNo == 2 }.micStatus == false
        })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
