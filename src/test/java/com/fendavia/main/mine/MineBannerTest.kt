/*
 * Checks the Mine tab's banner. After signing in and switching to Mine, the banner must show a
 * page titled Mine lucky week. Clicking that page must make WebRecorder record a URL ending in
 * #/activity/lucky-week. The banner's pages are reached through the RecyclerView that ViewPager2
 * holds as its first child.
 */
package com.fendavia.main.mine

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.fragment.MineFragment
import com.fendavia.main.home.signInNewUser
import com.fendavia.main.nav.MainTab
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Mine shows its slot's banner, and a tap opens the banner's H5 page. */
@RunWith(AndroidJUnit4::class)
class MineBannerTest {

    @Test
    fun mineBannerShows_andTapOpensItsPage() {
        signInNewUser("Banners")
        // Keeps the automatic check-in from running when home opens.
        CheckInAutoStore.markHandledToday()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Moves the looper clock 1.1 s so the Mine click is not ignored as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(home.binding.bottomNav.itemMine.performClick())
        var mine: MineFragment? = null
        assertTrue(idleUntil { mine = home.supportFragmentManager.findFragmentByTag(MainTab.MINE.tag) as? MineFragment; mine?.view != null })
        val banner = mine!!.binding.banner
        assertTrue("no banner", idleUntil { shownTexts(banner).contains("Mine lucky week") })

        // Recording starts just before the tap, so the last recorded URL is the one the tap
        // opened.
        WebRecorder.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // ViewPager2 keeps its pages in an internal RecyclerView at child index 0, and that
        // RecyclerView's children are the pages laid out so far.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        // Only pages that are currently laid out are searched, and the first one showing the title
        // is the one clicked.
        val page = (0 until pages.childCount).map { pages.getChildAt(it) }
            .first { shownTexts(it).contains("Mine lucky week") }
        assertTrue(page.performClick())
        // The recorded list is used as the failure message, so a miss prints every URL that was
        // seen.
        assertTrue(WebRecorder.urls.toString(), WebRecorder.urls.last().endsWith("#/activity/lucky-week"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
