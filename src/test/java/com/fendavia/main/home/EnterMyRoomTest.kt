/*
 * Checks the home screen's room button in two states against the backend. A user with no room sees
 * a create button that starts RoomSettingsActivity. A room owner sees a go-live button that starts
 * RoomActivity with that room's id. Both tests read the started intent from the activity's shadow
 * instead of launching it. Before each test, any open room is exited through the router's room
 * service; after each, the account store is cleared.
 */
package com.fendavia.main.home

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.main.activity.HomeActivity
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomSettingsActivity
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The discover button creates my room (room settings) when I have none, else enters it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2400dp")
class EnterMyRoomTest {

    /** The button is hidden in a voice room: a room an earlier test left open is left, as logout does. */
    @Before
    fun leaveOpenRoom() {
        // When the router has no room service registered, the ?. call does nothing and no room is
        // exited.
        RouterManager.getService(IRoomService::class.java)?.exitCurrentRoom(ApplicationProvider.getApplicationContext())
    }

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun noRoom_createRoomOpensRoomSettings() {
        signInNewUser("Roomless")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue("no create button", idleUntil { shownText(root, "Create room") != null })

        tapText(root, "Create room")

        // The start may happen only after the looper runs; peeking waits without consuming the
        // intent that the next line takes.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(RoomSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun ownRoom_goLiveEntersIt() {
        val (_, roomId) = RoomTestSupport.ownersRoom("My own stage")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue("no go-live button", idleUntil { shownText(root, "Go live") != null })

        tapText(root, "Go live")

        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component?.className)
        // 0L is only the fallback for a missing extra, so a match shows the intent carries the
        // owner's room id.
        assertEquals(roomId, opened.getLongExtra("extra_room_id", 0L))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
