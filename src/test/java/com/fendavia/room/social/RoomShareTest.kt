/*
 * A Robolectric test of sharing a room to a mutual friend, from the owner's More menu to an IM
 * message stored by the test backend. The test sets up the follow in both directions and signs the
 * owner into IM. It then opens the share panel's friend page, taps the friend's share button, and
 * polls the friend's IM history for a room invitation that names this room.
 */
package com.fendavia.room.social

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.im.CustomRoomInvitationPayload
import com.fendavia.im.ImManager
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64
import com.fendavia.core.R as CoreR

/** Share the room to a friend. */
@RunWith(AndroidJUnit4::class)
class RoomShareTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    /**
     * Walks the view tree depth-first and collects every view with the id rvUser. It does not look
     * inside a match, and it returns an empty list when a leaf does not match. It is needed
     * because the pager can hold more than one page that uses that id.
     */
    private fun lists(view: View): List<RecyclerView> = when {
        view.id == R.id.rvUser -> listOf(view as RecyclerView)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun ownerSharesTheRoomToAFriend() {
        val friend = RoomTestSupport.signIn("Buddy")
        val (owner, roomId) = RoomTestSupport.ownersRoom("Share room")
        // Friends follow each other.
        TestBackend.state().follow(owner, friend)
        TestBackend.state().follow(friend, owner)
        // What MessageServiceImpl.loginImIfNeeded does once the config gave the SDKAppID.
        assertTrue(ImManager.init(BaseApplication.appContext, 1400000001))
        // orEmpty passes an empty signature when the store holds none; the login check below then
        // decides the outcome.
        ImManager.login(owner.toString(), MmkvAccountStore.imUserSig.orEmpty())
        assertTrue("IM login failed", idleUntil { ImManager.isLoggedIn })
        val room = RoomTestSupport.openRoom(roomId, "Share room")

        RoomTestSupport.tapMore(room, CoreR.string.room_more_share)

        assertTrue("no share panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpUser) != null })
        val panel = RoomTestSupport.dialogWith(R.id.vpUser)!!
        // Page 1 of the share panel's pager is where the friend is looked for.
        panel.findViewById<ViewPager2>(R.id.vpUser).currentItem = 1
        var row: View? = null
        assertTrue("friend not listed", idleUntil {
            // row is written inside the polling lambda, so the row found on the last, successful
            // poll is the one clicked below.
            row = lists(panel.window!!.decorView).firstNotNullOfOrNull { RoomTestSupport.itemWithText(it, "Buddy") }
            row != null
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(row!!.findViewById<View>(R.id.ivShare).performClick())

        // Decodes each custom message and keeps those whose payload parses to this room's id. A
        // payload that does not parse gives null and is skipped.
        assertTrue("no invitation reached the friend", idleUntil {
            // The IM stand-in carries a custom message's bytes as Base64.
            TestBackend.state().im().history(friend.toString(), owner.toString(), 10, null)
                .mapNotNull { it.asJsonObject.get("customData")?.asString }
                .any { CustomRoomInvitationPayload.parse(Base64.getDecoder().decode(it))?.roomId == roomId }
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
