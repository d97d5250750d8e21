package com.fendavia.main.home

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.room.activity.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config

/**
 * The discover feed lists the rooms of the user's region, the filter panel narrows it to a
 * country, and a listed room opens.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2400dp")
class DiscoverFilterTest {

    @Test
    fun countryFilter_reloadsRoomsOfThatCountry() {
        signInNewUser("Filter Tester", country = "PH")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView

        // A user in the Philippines starts on Southeast Asia's rooms.
        assertTrue("no Southeast Asia room", idleUntil { shownText(root, "Manila Night Chat") != null })
        assertTrue(shownText(root, "Jakarta Music Corner") != null)
        assertNull(shownText(root, "Delhi Cricket Room"))

        // The filter panel: pick the country Indonesia and confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(root.findViewById<View>(R.id.btnExpandFilter).performClick())
        assertTrue("no filter panel", idleUntil { shownText(root, "Indonesia") != null })
        tapText(root, "Indonesia")
        tapText(root, activity.getString(com.fendavia.core.R.string.common_confirm_filter))

        assertTrue("not narrowed to Indonesia", idleUntil {
            shownText(root, "Manila Night Chat") == null && shownText(root, "Jakarta Music Corner") != null
        })
    }

    @Test
    fun seededRoom_opensWithItsSeats() {
        signInNewUser("Room Visitor", country = "PH")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue("no seeded room", idleUntil { shownText(root, "Manila Night Chat") != null })

        tapText(root, "Manila Night Chat")

        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component?.className)
        val room = Robolectric.buildActivity(RoomActivity::class.java, opened).setup().get()
        // The room's own detail gives its seats.
        assertTrue("room never entered", idleUntil { room.binding.rvMic.adapter?.itemCount == 10 })
        assertEquals("Manila Night Chat", room.binding.tvRoomTitle.text.toString())
        // Left again, so later home screens are not in a room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivExitRoom.performClick())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
