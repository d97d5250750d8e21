/*
 * Signs in a new user, opens the decoration store and taps a shelf's more button while a
 * RouteRecorder is running, checking that the first route taken is the collection page. The test
 * then builds the collection activity itself, with an intent carrying shelf tag 1, and checks that
 * its grid lists that shelf's goods and leaves out a monthly one. The route check and the page
 * check are separate: the page is not the one opened by the recorded route.
 */
package com.fendavia.main.store

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.RouteRecorder
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.activity.DecorationStoreActivity
import com.fendavia.main.activity.StoreCollectionActivity
import com.fendavia.main.home.signInNewUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A shelf's "more" opens the collection page, whose grid holds that shelf's goods only. */
@RunWith(AndroidJUnit4::class)
class StoreCollectionTest {

    @Test
    fun limitedReturnCollectionListsItsGoods() {
        signInNewUser("Collector")
        val store = Robolectric.buildActivity(DecorationStoreActivity::class.java).setup().get()
        assertTrue(idleUntil { shownTexts(store.binding.root).contains("Rose Frame") })
        // The recorder is stopped in finally, so it does not keep recording when the route
        // assertion fails.
        val recorder = RouteRecorder().apply { start() }
        try {
            // Moves the main looper clock on by 1,100 ms so the tap is not dropped by the
            // one-second click filter the sibling store tests describe.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            store.findViewById<View>(com.fendavia.chat.R.id.moreButton).performClick()
            // take(1) compares only the first recorded path, so any routes recorded after it do
            // not affect the check.
            assertEquals(listOf("/main/store_collection"), recorder.paths.take(1))
        } finally {
            recorder.stop()
        }

        // The limited-return shelf (tag 1): Star Frame and Dragon Ride, not the monthly Rose Frame.
        val intent = Intent(ApplicationProvider.getApplicationContext(), StoreCollectionActivity::class.java)
            .putExtra("extra_store_shelf_tag", 1)
        // The shelf is chosen only by the integer extra under "extra_store_shelf_tag"; here that
        // is 1.
        val page = Robolectric.buildActivity(StoreCollectionActivity::class.java, intent).setup().get()
        val root = page.binding.root
        assertTrue("grid: ${shownTexts(root)}", idleUntil { shownTexts(root).containsAll(listOf("Star Frame", "Dragon Ride")) })
        // This runs after the wait has seen the shelf's goods, so the grid is already filled when
        // the absence is checked.
        assertFalse(shownTexts(root).contains("Rose Frame"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
