/*
 * Checks the Mine tab's header against the backend account, plus one case of the coin formatter.
 * The first test signs in with a balance of 4321, opens HomeActivity and switches to Mine through
 * the bottom bar. It then waits for MineFragment's nickname and coin fields to read the nickname
 * and 4,321. The second test calls MineBalanceFormatter.formatCoins directly, with no UI.
 */
package com.fendavia.main.home

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.fragment.MineFragment
import com.fendavia.main.mine.model.MineBalanceFormatter
import com.fendavia.main.nav.MainTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Mine tab's header shows the signed-in user's nickname and coins. */
@RunWith(AndroidJUnit4::class)
class MineHeaderTest {

    @Test
    fun mineTab_showsNicknameAndCoins() {
        signInNewUser("Mina Coins", balance = 4321)
        // Today's automatic check-in would add its coins; it is taken as already handled.
        CheckInAutoStore.markHandledToday()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        // Moves the looper clock 1.1 s so the Mine click that follows is not ignored as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(activity.binding.bottomNav.itemMine.performClick())

        var mine: MineFragment? = null
        // The fragment is looked up again on each check until its view exists, because its binding
        // is read right after.
        assertTrue(idleUntil { mine = activity.supportFragmentManager.findFragmentByTag(MainTab.MINE.tag) as? MineFragment; mine?.view != null })
        val b = mine!!.binding
        assertTrue("header never filled", idleUntil { b.tvNickname.text.toString() == "Mina Coins" })
        // A balance of 4321 must be shown with a thousands comma, as 4,321.
        assertTrue(idleUntil { b.tvCoinsAmount.text.toString() == "4,321" })
        // Finding the nickname through shownText also proves the field is actually on screen, not
        // just filled in.
        assertEquals("Mina Coins", shownText(mine!!.requireView(), "Mina Coins")?.text?.toString())
    }

    @Test
    fun coinsJustUnderTheNextUnit_showThatUnit() {
        // 999,999,999 is 1000.00M once rounded to the two decimals shown.
        assertEquals("1B", MineBalanceFormatter.formatCoins(999_999_999))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
