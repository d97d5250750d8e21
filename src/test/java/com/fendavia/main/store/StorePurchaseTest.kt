/*
 * Logs in a fresh account holding 12,000 coins, opens the store and buys the Rose Frame through
 * its preview. It then checks that both the backend account and the shown balance drop to 9,000.
 * Next it sets the backend balance to 1,000 and pauses and resumes the activity so the store reads
 * it again. It reopens the preview and checks that the button now offers a top-up whose click
 * loads a recharge URL carrying that balance, with no coins taken. openPreview and findText locate
 * a shelf item by its visible text and tap the row holding it.
 */
package com.fendavia.main.store

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.DecorationStoreActivity
import com.fendavia.main.store.dialog.StorePreviewDialog
import com.fendavia.main.store.dialog.StorePurchaseSuccessDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Buying a frame takes its price off the coins; without enough coins the buy button opens recharge. */
@RunWith(AndroidJUnit4::class)
class StorePurchaseTest {

    @Test
    fun buyWithCoins_thenTooFewCoinsOpensRecharge() {
        val account = TestBackend.state().createAccount("buyer.${System.nanoTime()}@example.com")
            .apply { password = "buy123456"; balance = 12_000 }
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "buy123456") } is ApiResult.Success)
        val controller = Robolectric.buildActivity(DecorationStoreActivity::class.java).setup()
        val activity = controller.get()
        val root = activity.binding.root
        assertTrue(idleUntil { shownTexts(root).contains("Rose Frame") && activity.binding.tvBalance.text == "12,000" })

        // Rose Frame: 3,000 coins for 7 days (its first option).
        val preview = openPreview(root, "Rose Frame")
        assertEquals("Buy", preview.binding.btnBuy.text.toString())
        assertTrue(preview.binding.btnBuy.performClick())
        assertTrue("no success dialog", idleUntil { ShadowDialog.getLatestDialog() is StorePurchaseSuccessDialog })
        // account.balance is the backend's own record, so this checks the charge where it is kept:
        // 12,000 − 3,000 = 9,000.
        assertEquals(9_000L, account.balance)
        assertTrue(idleUntil { activity.binding.tvBalance.text == "9,000" })
        // Closes the success dialog before the second preview is opened over the store page.
        ShadowDialog.getLatestDialog().dismiss()

        // Down to 1,000 coins (read again on resume): the button offers a top-up and opens recharge.
        account.balance = 1_000
        // Driving the lifecycle through pause and resume is what makes the store read the changed
        // balance, as the comment above says.
        controller.pause().resume()
        assertTrue(idleUntil { activity.binding.tvBalance.text == "1,000" })
        val second = openPreview(root, "Rose Frame")
        assertTrue(idleUntil { second.binding.btnBuy.text.toString() == "Top up now" })
        // Recording starts before the click so that the recharge page load lands in
        // WebRecorder.urls.
        WebRecorder.start()
        assertTrue(second.binding.btnBuy.performClick())
        // The URL carries the plain number balance=1000, not the grouped "1,000" shown on screen.
        assertTrue("recharge not opened: ${WebRecorder.urls}", idleUntil { WebRecorder.urls.any { "/recharge?balance=1000" in it } })
        // The balance is still 1,000, which shows the top-up path charged nothing.
        assertEquals(1_000L, account.balance)
    }

    /** Taps the shelf item showing [name] and returns the preview it opens. */
    private fun openPreview(root: View, name: String): StorePreviewDialog {
        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        var item: View = findText(root, name) ?: error("no $name")
        // Climbs from the matched text to the RecyclerView's direct child and clicks that item
        // view. The text must sit inside a RecyclerView; otherwise the climb reaches a parent that
        // is not a View and the cast throws.
        while (item.parent !is RecyclerView) item = item.parent as View
        assertTrue(item.performClick())
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is StorePreviewDialog })
        // A second 1,100 ms wait, so the caller's first click on the preview's buy button is not
        // swallowed by the click filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        return ShadowDialog.getLatestDialog() as StorePreviewDialog
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given text
     * exactly, or null. Hidden views with the same text are skipped through isShown.
     */
    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
