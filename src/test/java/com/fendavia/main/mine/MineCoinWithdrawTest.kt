/*
 * Checks that clicking Mine's gem background opens exactly one H5 URL: the coin-withdraw page with
 * integral=0, isAgent=false and hasTradePassword=true. The user's security code is set on the
 * backend account before home opens. WebRecorder runs only around the click and is stopped in
 * finally, even when an assertion fails.
 */
package com.fendavia.main.mine

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.fragment.MineFragment
import com.fendavia.main.home.signInNewUser
import com.fendavia.main.nav.MainTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Mine's gems entry opens the H5 coin-withdraw page, telling it whether a trade password is set. */
@RunWith(AndroidJUnit4::class)
class MineCoinWithdrawTest {

    @Test
    fun gemsOpenCoinWithdrawPage() {
        val me = signInNewUser("Gems")
        // The code is written under the backend state's lock, the same lock signInNewUser holds
        // when it sets account fields. Having a code set is what the expected
        // hasTradePassword=true reflects.
        synchronized(TestBackend.state()) { me.securityCode = "246810" }
        CheckInAutoStore.markHandledToday()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        pause()
        assertTrue(home.binding.bottomNav.itemMine.performClick())
        var mine: MineFragment? = null
        assertTrue(idleUntil { mine = home.supportFragmentManager.findFragmentByTag(MainTab.MINE.tag) as? MineFragment; mine?.view != null })
        // Waiting for the nickname ensures the tab has loaded this user's data before the gem
        // click.
        assertTrue(idleUntil { mine!!.binding.tvNickname.text.toString() == "Gems" })

        WebRecorder.start()
        try {
            pause()
            mine!!.binding.ivGemBg.performClick()
            assertTrue(idleUntil { WebRecorder.urls.isNotEmpty() })
            // The full query is compared after the hash route, in this exact order, and the URL
            // itself is the failure message.
            assertTrue(WebRecorder.urls[0], WebRecorder.urls[0].endsWith("#/coin-withdraw?integral=0&isAgent=false&hasTradePassword=true"))
            // Exactly one URL is allowed, so a second page opened by the same click fails here.
            assertEquals(1, WebRecorder.urls.size)
        } finally {
            WebRecorder.stop()
        }
    }

    /**
     * Advances the main looper 1.1 s so the next click falls past the one-second repeat guard.
     */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))

    companion object {
        // @JvmStatic makes this the static method @BeforeClass requires, so the backend starts
        // once.
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
