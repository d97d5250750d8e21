/*
 * Checks that tapping Party on home shows a DiscoverFragment in party mode that lists Cebu Party
 * Night and not Manila Night Chat. The test runs on a 400 by 2400 dp screen. The page is found
 * among the child fragments of the activity's fragments.
 */
package com.fendavia.main.home

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.fragment.DiscoverFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The Party page lists the party rooms, and only those. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2400dp")
class PartyTabTest {

    @Test
    fun partyTab_listsPartyRooms() {
        signInNewUser("Party Goer")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(idleUntil { shownText(root, "Party") != null })

        tapText(root, "Party")

        var page: DiscoverFragment? = null
        assertTrue("no party page", idleUntil {
            page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DiscoverFragment>().firstOrNull { it.isParty && it.isVisible }
            page != null
        })
        val pageView = page!!.requireView()
        assertTrue("party room missing", idleUntil { shownText(pageView, "Cebu Party Night") != null })
        // This is asserted only after the party room has appeared, so it checks the same loaded
        // list.
        assertNull(shownText(pageView, "Manila Night Chat"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
