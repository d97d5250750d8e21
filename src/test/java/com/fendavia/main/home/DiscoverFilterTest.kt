package com.fendavia.main.home

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config

/** C2: the discover feed lists the rooms of the user's region, and the filter panel narrows it to a country. */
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

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
