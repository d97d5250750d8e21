/*
 * Tests two of an owner's room tools. The invite test first lets a listener enter and leave so
 * they can appear in the invite list. It then signs the owner back in, opens an empty seat's menu
 * and invites them; success is the sent toast. The heat test polls the server's room detail until
 * seatHotStatus turns 1.
 */
package com.fendavia.room

import android.os.Looper
import android.view.View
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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.fendavia.core.R as CoreR

/** Invite a member to a seat; switch mic heat from the more menu. */
@RunWith(AndroidJUnit4::class)
class RoomOwnerToolsTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun ownerInvitesAnOnlineMemberToASeat() {
        // The owner account is kept to sign back in with after the listener's visit.
        val (owner, roomId) = RoomTestSupport.ownersRoom("Invite room")
        RoomTestSupport.signIn("Listener")
        // The test relies on this brief enter-and-close visit to get the listener offered for an
        // invite below.
        RoomTestSupport.openRoom(roomId, "Invite room").finish()

        RoomTestSupport.signInAgain(owner)
        val room = RoomTestSupport.openRoom(roomId, "Invite room")
        RoomTestSupport.tapSeat(room, 5)
        assertTrue("no seat menu", idleUntil { RoomTestSupport.dialogWith(R.id.layoutInvite) != null })
        // Waits past the 1 s click guard before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(RoomTestSupport.dialogWith(R.id.layoutInvite)!!.findViewById<View>(R.id.layoutInvite).performClick())

        assertTrue("no invite list", idleUntil { RoomTestSupport.dialogWith(R.id.rvUser) != null })
        val list = RoomTestSupport.dialogWith(R.id.rvUser)!!.findViewById<RecyclerView>(R.id.rvUser)
        // The invite list fills in later; each poll looks for a row showing the listener's name.
        assertTrue("listener not listed", idleUntil { RoomTestSupport.itemWithText(list, "Listener") != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(RoomTestSupport.itemWithText(list, "Listener")!!.findViewById<View>(R.id.tvInvite).performClick())
        val sent = room.getString(CoreR.string.room_seat_invite_sent)
        assertTrue("invite not sent", idleUntil { ShadowToast.getTextOfLatestToast() == sent })
    }

    @Test
    fun ownerSwitchesMicHeatOn() {
        val roomId = RoomTestSupport.ownersRoom("Heat room").second
        val room = RoomTestSupport.openRoom(roomId, "Heat room")
        RoomTestSupport.tapMore(room, CoreR.string.room_more_mic_heat)

        // Each poll runs a fresh blocking detail call, so the check sees the server's state, not
        // the screen.
        assertTrue("mic heat never on", idleUntil {
            (runBlocking { RoomRepository().chatRoomDetail(roomId, "") } as ApiResult.Success).data.seatHotStatus == 1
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
