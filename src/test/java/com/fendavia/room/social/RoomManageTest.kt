/*
 * Robolectric tests of a room owner's manage actions, each run against a test backend started once
 * for the class. Each test signs accounts in through RoomTestSupport, drives the room page or a
 * launched activity, and then polls with idleUntil until the backend or the screen shows the
 * result. The account store is cleared after every test, so each test begins logged out.
 */
package com.fendavia.room.social

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomBlacklistActivity
import com.fendavia.room.activity.RoomBlacklistLauncher
import com.fendavia.room.data.repository.RoomRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.fendavia.core.R as CoreR

/** Mute all / unmute all, admins, kick-out list. */
@RunWith(AndroidJUnit4::class)
class RoomManageTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    /**
     * Fetches the room's detail as whoever is signed in at the time. The cast and the `!!` make
     * the call throw, not return, if the request fails or the room has no seats. Used inside
     * idleUntil, so a mic change is polled until it appears.
     */
    private fun seats(roomId: Long) =
        (runBlocking { RoomRepository().chatRoomDetail(roomId, "") } as ApiResult.Success).data.seats!!

    @Test
    fun ownerMutesAllThenUnmutesAll() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Mute room")
        val listener = RoomTestSupport.seatedListener(roomId, "Mute room")
        // Switches back to the owner, so the More actions below are the owner's.
        RoomTestSupport.signInAgain(owner)
        val room = RoomTestSupport.openRoom(roomId, "Mute room")

        RoomTestSupport.tapMore(room, CoreR.string.room_more_mute_all)
        // Polls the backend, not the page, until the listener's seat reports its mic closed.
        assertTrue("listener still open", idleUntil { seats(roomId).first { it.userId == listener }.micStatus == false })
        // The page takes no second switch while the first one's answer is still on its way.
        assertTrue("mute all unanswered", idleUntil { !room.viewModel.loading.value })
        // Only sent once loading has cleared, as the check above waits for.
        RoomTestSupport.tapMore(room, CoreR.string.room_more_unmute_all)
        assertTrue("listener still muted", idleUntil { seats(roomId).first { it.userId == listener }.micStatus == true })
    }

    @Test
    fun ownerRemovesAnAdminFromTheAdminList() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Admin room")
        val helper = RoomTestSupport.signIn("Helper")
        // The helper enters the room once and leaves before the owner signs back in.
        RoomTestSupport.openRoom(roomId, "Admin room").finish()
        RoomTestSupport.signInAgain(owner)
        // Set as the user card sets an admin.
        assertTrue(runBlocking { RoomRepository().setRoomAdmin(roomId, helper, true) } is ApiResult.Success)
        val room = RoomTestSupport.openRoom(roomId, "Admin room")

        RoomTestSupport.tapMore(room, CoreR.string.room_more_admins)
        // dialogWith returns null until the admin dialog is shown, so it is looked up again once
        // the wait succeeds.
        assertTrue("no admin dialog", idleUntil { RoomTestSupport.dialogWith(R.id.rvAdmin) != null })
        val list = RoomTestSupport.dialogWith(R.id.rvAdmin)!!.findViewById<RecyclerView>(R.id.rvAdmin)
        assertTrue("helper not listed", idleUntil { RoomTestSupport.itemWithText(list, "Helper") != null })
        // Advances the main looper's clock by 1.1 s before the tap. The crop screen test waits the
        // same way to get past a click debounce. performClick returns true only if the view has a
        // click listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(RoomTestSupport.itemWithText(list, "Helper")!!.findViewById<View>(R.id.tvRemove).performClick())
        val removed = room.getString(CoreR.string.room_admin_remove_success)
        // Compares against the resource string read from the activity, so the check holds in any
        // locale the test runs with.
        assertTrue("not removed", idleUntil { ShadowToast.getTextOfLatestToast() == removed })
        assertTrue("helper still listed", idleUntil { RoomTestSupport.itemWithText(list, "Helper") == null })
    }

    @Test
    fun kickedMemberShowsInTheKickOutListAndCannotEnter() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Kick room")
        val listener = RoomTestSupport.seatedListener(roomId, "Kick room")
        RoomTestSupport.signInAgain(owner)
        // Kicked as the user card kicks.
        assertTrue(runBlocking { RoomRepository().kickOutRoom(roomId, listener) } is ApiResult.Success)

        val app = ApplicationProvider.getApplicationContext<Application>()
        // The launcher only records a started intent under Robolectric. The activity is built from
        // that intent by hand.
        RoomBlacklistLauncher.open(app, roomId)
        val page = Robolectric.buildActivity(RoomBlacklistActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(page.findViewById<View>(R.id.tabKickOut).performClick())
        val list = page.findViewById<RecyclerView>(R.id.rvBlock)
        assertTrue("listener not in kick list", idleUntil { RoomTestSupport.itemWithText(list, "Listener") != null })

        RoomTestSupport.signInAgain(listener)
        // After the kick, the listener's own request for the room's detail must fail.
        assertTrue(runBlocking { RoomRepository().chatRoomDetail(roomId, "") } is ApiResult.Error)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Runs once before any test in the class. The backend keeps its state across tests,
            // which is why each test makes its own room.
            TestBackend.start()
        }
    }
}
