/*
 * Robolectric tests of the room's user card, reached three ways: by tapping a seat, a row of the
 * online list, or a chat line. They also cover the owner's manage actions on that card. Each test
 * builds a room through RoomTestSupport against a shared test backend. Each then polls with
 * idleUntil until the card appears, and moves the main looper's clock on before every tap. The
 * account store is cleared after each test.
 */
package com.fendavia.room.social

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.data.repository.RoomRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.fendavia.core.R as CoreR

/**
 * The user card of a seated member, whose "@" opens the message input; the owner's
 * manage actions on it; the card of a member in the online list; the card of a line's sender.
 */
@RunWith(AndroidJUnit4::class)
class RoomUserCardTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun seatTapShowsTheMembersCardAndFollowsThem() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Card room")
        val listener = RoomTestSupport.seatedListener(roomId, "Card room")
        RoomTestSupport.signInAgain(owner)
        val room = RoomTestSupport.openRoom(roomId, "Card room")

        // Waits until the seat list has an item at position 3, the position tapped next.
        assertTrue("listener not seated", idleUntil { room.binding.rvMic.adapter!!.itemCount > 3 })
        RoomTestSupport.tapSeat(room, 3)
        assertTrue("no card", idleUntil { RoomTestSupport.dialogWith(R.id.ivFollow) != null })
        val card = RoomTestSupport.dialogWith(R.id.ivFollow)!!
        // The nickname fills in after the card shows, so it is polled.
        assertTrue(idleUntil { card.findViewById<TextView>(R.id.tvNickname).text.toString() == "Listener" })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        val follow = card.findViewById<ImageView>(R.id.ivFollow)
        assertTrue(follow.performClick())
        // Drawables loaded from one resource share a ConstantState. Comparing states checks which
        // icon is set without comparing pixels.
        val followed = ContextCompat.getDrawable(room, R.drawable.ic_room_card_followed)!!.constantState
        assertTrue("icon not followed", idleUntil { follow.drawable?.constantState == followed })
        // Confirms on the backend that the follow was recorded, not just that the icon changed.
        assertTrue(TestBackend.state().isFollowing(owner, listener))

        // "@" opens the room's message input with the mention typed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(card.findViewById<View>(R.id.ivAt).performClick())
        assertTrue("no mention", idleUntil {
            // Until the input dialog exists, the safe calls give null and toString turns it into
            // "null", so the poll keeps going. The expected text ends with a space after the name.
            RoomTestSupport.dialogWith(R.id.etMessage)?.findViewById<EditText>(R.id.etMessage)?.text.toString() == "@Listener "
        })
    }

    @Test
    fun onlineListRowShowsThatMembersCard() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("List room")
        RoomTestSupport.signIn("Listener")
        // The listener opens the room and leaves it before the owner opens it.
        RoomTestSupport.openRoom(roomId, "List room").finish()
        RoomTestSupport.signInAgain(owner)
        val room = RoomTestSupport.openRoom(roomId, "List room")

        // RoomTestSupport opens the online list and returns the card of the row named Listener.
        val card = RoomTestSupport.cardFromOnlineList(room, "Listener")
        assertTrue(idleUntil { card.findViewById<TextView>(R.id.tvNickname).text.toString() == "Listener" })
    }

    @Test
    fun tapOnAMembersLine_showsTheirCard() {
        val (ownerId, roomId) = RoomTestSupport.ownersRoom("Line room")
        val room = RoomTestSupport.imMember("Reader", roomId, "Line room")
        RoomTestSupport.hostSays(ownerId, roomId, "Tap my name")
        val list = room.binding.rvMsg
        // Looks only at the rows the RecyclerView currently has attached, and returns the first
        // whose shown texts contain the line.
        fun line() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { item -> shownTexts(item).any { "Tap my name" in it } }
        assertTrue("line not shown", idleUntil { line() != null })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(line()!!.performClick())
        assertTrue("no card", idleUntil { RoomTestSupport.dialogWith(R.id.ivFollow) != null })
        val card = RoomTestSupport.dialogWith(R.id.ivFollow)!!
        // The card belongs to the line's sender, the host, not to the reader who tapped it.
        assertTrue(idleUntil { card.findViewById<TextView>(R.id.tvNickname).text.toString() == "Host" })
    }

    @Test
    fun ownersCardOnASeatedMember_offersKickAndMute_muteThenUnmute() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Manage room")
        val listener = RoomTestSupport.seatedListener(roomId, "Manage room")
        RoomTestSupport.signInAgain(owner)
        val room = RoomTestSupport.openRoom(roomId, "Manage room")
        assertTrue("listener not seated", idleUntil { room.binding.rvMic.adapter!!.itemCount > 3 })
        // Whether the listener is muted, as the card reads it.
        fun muted() = (runBlocking { RoomRepository().userDetail(listener, roomId) } as ApiResult.Success)
            .data.roomManageRespVO?.silence

        /** Opens the seat's card once its manage actions show [action], and taps it. */
        fun tapOnCard(action: Int) {
            // Taps seat 3 and waits until the card shows both manage and kick-out rows, with the
            // silence row's label equal to the expected action. Because that label changes after a
            // mute, the wait also holds until the card shows the new state.
            RoomTestSupport.tapSeat(room, 3)
            val text = room.getString(action)
            assertTrue("no manage actions with $text", idleUntil {
                val card = RoomTestSupport.dialogWith(R.id.layoutSilence)
                card != null && card.findViewById<View>(R.id.layoutManage).isShown &&
                    card.findViewById<View>(R.id.layoutKickOut).isShown &&
                    card.findViewById<TextView>(R.id.tvSilenceAction).text.toString() == text
            })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            // Looked up again after the wait, since the dialog may be a new one for each tap.
            val card = RoomTestSupport.dialogWith(R.id.layoutSilence)!!
            assertTrue(card.findViewById<View>(R.id.layoutSilence).performClick())
        }

        // Mute first; the card must then offer unmute before the second tap goes through.
        tapOnCard(CoreR.string.room_user_card_silence)
        assertTrue("never muted", idleUntil { muted() == true })
        tapOnCard(CoreR.string.room_user_card_unsilence)
        assertTrue("never unmuted", idleUntil { muted() == false })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Starts the shared backend once before the class's tests.
            TestBackend.start()
        }
    }
}
