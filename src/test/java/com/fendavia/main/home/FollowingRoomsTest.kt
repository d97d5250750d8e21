/*
 * Checks that the Following page on home shows a room owned by a user the new user follows, and
 * does not show a room owned by someone else. The follow is written into the backend state before
 * HomeActivity is built. The test then taps the Following text and finds the visible
 * FollowingFragment among the child fragments of the activity's own fragments. It searches that
 * fragment's view for room titles.
 */
package com.fendavia.main.home

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.fragment.FollowingFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The Following page lists the rooms of the users I follow, and only those. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2400dp")
class FollowingRoomsTest {

    @Test
    fun followedOwnersRoom_isListed() {
        val me = signInNewUser("Follower")
        // Bob (seed user 10000002) owns "Jakarta Music Corner".
        TestBackend.state().follow(me.id, 10000002L)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(idleUntil { shownText(root, "Following") != null })

        tapText(root, "Following")

        var page: FollowingFragment? = null
        assertTrue("no following page", idleUntil {
            // FollowingFragment sits one level down, so it is searched for in each top-level
            // fragment's child manager. Only a visible one counts, and the lambda stores it in
            // page so it can be used after the wait.
            page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<FollowingFragment>().firstOrNull { it.isVisible }
            page != null
        })
        val pageView = page!!.requireView()
        assertTrue("followed room missing", idleUntil { shownText(pageView, "Jakarta Music Corner") != null })
        // This is asserted only after the followed room has appeared, so it checks the same loaded
        // list rather than an empty page.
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
