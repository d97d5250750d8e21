/*
 * Opens an owner's room on the test backend and waits until its activity banner shows the slot's
 * banner text. It then taps that banner's page and checks, through WebRecorder, that the last
 * opened URL is the banner's H5 route. After each test the stored account is cleared, so the next
 * test signs in afresh.
 */
package com.fendavia.room

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The room's activity banner shows its slot's banner, and a tap opens its H5 page. */
@RunWith(AndroidJUnit4::class)
class RoomBannerTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun roomBannerShows_andTapOpensItsPage() {
        val roomId = RoomTestSupport.ownersRoom("Banner room").second
        val room = RoomTestSupport.openRoom(roomId, "Banner room")
        val banner = room.binding.bannerActivity
        assertTrue("no banner", idleUntil { shownTexts(banner).contains("Room party week") })

        WebRecorder.start()
        // The clock moves 1.1 s forward before the pages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // A ViewPager2's first child is its inner RecyclerView. Its pages are searched for the one
        // with the banner text, because the first child need not be that page.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        val page = (0 until pages.childCount).map { pages.getChildAt(it) }
            .first { shownTexts(it).contains("Room party week") }
        assertTrue(page.performClick())
        assertTrue(WebRecorder.urls.toString(), WebRecorder.urls.last().endsWith("#/activity/room-party"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
