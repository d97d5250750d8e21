/*
 * Signs in a new user, opens Mine from the home screen's bottom bar, and with WebRecorder running
 * clicks the level, badge and VIP entries, then the gift wall in the honor tab of the user's own
 * profile, checking the H5 address that each click records. WebRecorder is stopped in the finally
 * block even when an assertion fails.
 */
package com.fendavia.main.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.fragment.MineFragment
import com.fendavia.main.home.signInNewUser
import com.fendavia.main.nav.MainTab
import com.fendavia.main.activity.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Mine's level, badge and VIP entries and a profile's gift wall open their H5 pages. */
@RunWith(AndroidJUnit4::class)
class MineH5PagesTest {

    @Test
    fun levelBadgeVipAndGiftWallOpenTheirPages() {
        val me = signInNewUser("Walls")
        CheckInAutoStore.markHandledToday()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        pause()
        assertTrue(home.binding.bottomNav.itemMine.performClick())
        var mine: MineFragment? = null
        // The fragment is looked up again on each poll, because it exists only after the tab click
        // has been processed; the loop ends once its view has been created.
        assertTrue(idleUntil { mine = home.supportFragmentManager.findFragmentByTag(MainTab.MINE.tag) as? MineFragment; mine?.view != null })
        val b = mine!!.binding
        assertTrue(idleUntil { b.tvNickname.text.toString() == "Walls" })

        WebRecorder.start()
        try {
            pause()
            b.clickLevel.performClick()
            b.clickBadge.performClick()
            b.ivGetVip.performClick()
            // One address is recorded per click, in click order; the VIP address carries the new
            // user's id and level 0.
            assertEquals(3, WebRecorder.urls.size)
            assertTrue(WebRecorder.urls[0].endsWith("#/mylevel"))
            assertTrue(WebRecorder.urls[1].endsWith("#/badge"))
            assertTrue(WebRecorder.urls[2], WebRecorder.urls[2].endsWith("#/vip?userId=${me.id}&vipLevel=0"))

            val intent = Intent(ApplicationProvider.getApplicationContext(), ProfileActivity::class.java)
                .putExtra("profile_user_id", me.id)
                .putExtra("profile_is_self", true)
            val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
            assertTrue(idleUntil { profile.binding.tvNickname.text.toString() == "Walls" })
            pause()
            profile.binding.tvHonorTab.performClick()
            var wall: View? = null
            // The view must be shown, not just found, before it is clicked.
            assertTrue(idleUntil { wall = profile.findViewById(com.fendavia.chat.R.id.giftWallClick); wall?.isShown == true })
            pause()
            wall!!.performClick()
            // last() is used because the list still holds the three Mine addresses.
            assertTrue(WebRecorder.urls.last(), WebRecorder.urls.last().endsWith("#/giftWall?userId=${me.id}"))
        } finally {
            WebRecorder.stop()
        }
    }

    /**
     * Moves the main looper's clock 1.1 s ahead and runs what falls due, so the clicks that follow
     * come more than a second after the previous ones.
     */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
