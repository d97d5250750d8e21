/*
 * Checks the home shell after sign-in. HomeActivity first shows HomeFragment under the HOME tab's
 * tag, with the Discover and Party labels and a visible bottom bar. A click on the bar's Mine item
 * must then show MineFragment, hide HomeFragment and display the user's nickname. Each tab's
 * fragment is looked up by its MainTab tag in the activity's fragment manager.
 */
package com.fendavia.main.home

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.fragment.HomeFragment
import com.fendavia.main.fragment.MineFragment
import com.fendavia.main.nav.MainTab
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** After login, /main/home opens on the Home tab and the bottom bar switches tabs. */
@RunWith(AndroidJUnit4::class)
class HomeShellTest {

    @Test
    fun signedIn_homeShowsTabsAndSwitchesToMine() {
        signInNewUser("Shell Tester")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Returns null both when no fragment holds the tab's tag and when that fragment exists but
        // is hidden.
        fun shown(tab: MainTab): Fragment? =
            activity.supportFragmentManager.findFragmentByTag(tab.tag)?.takeIf { it.isVisible }

        assertTrue("the home tab is not shown", idleUntil { shown(MainTab.HOME) is HomeFragment })
        assertTrue(idleUntil { shownText(root, "Discover") != null && shownText(root, "Party") != null })
        assertTrue(activity.binding.bottomNav.root.isShown)

        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(activity.binding.bottomNav.itemMine.performClick())
        assertTrue("the mine tab is not shown", idleUntil { shown(MainTab.MINE) is MineFragment })
        // The home fragment stays attached under its tag after the switch; it is only no longer
        // visible.
        assertFalse("home still shown under mine", activity.supportFragmentManager.findFragmentByTag(MainTab.HOME.tag)!!.isVisible)
        // This is the nickname passed to signInNewUser, now shown on the Mine tab.
        assertNotNull(shownText(root, "Shell Tester"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
