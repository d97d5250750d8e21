package com.fendavia.main.store

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.databinding.ItemBackpackAssetBinding
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.data.base.ApiResult
import com.fendavia.data.goods.GoodsRepository
import com.fendavia.data.goods.model.GoodsPurchaseRequest
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.BackpackActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** G5: a bought avatar frame waits in the backpack; Enable wears it, Disable takes it off. */
@RunWith(AndroidJUnit4::class)
class BackpackUseTest {

    @Test
    fun enableThenDisableAFrame() {
        val account = TestBackend.state().createAccount("wearer.${System.nanoTime()}@example.com")
            .apply { password = "wear12345"; balance = 10_000 }
        runBlocking {
            assertTrue(LoginRepository().passwordLogin(account.id, "wear12345") is ApiResult.Success)
            assertTrue(GoodsRepository().purchase(GoodsPurchaseRequest(goodsId = 101, saleNo = 0)) is ApiResult.Success)
        }

        val activity = Robolectric.buildActivity(BackpackActivity::class.java).setup().get()
        val list = activity.binding.rvProducts
        assertTrue("not listed: ${shownTexts(activity.binding.root)}", idleUntil { shownTexts(list).contains("Rose Frame") })
        fun row() = ItemBackpackAssetBinding.bind(list.getChildAt(0))
        assertEquals("Enable", row().btnToggle.text.toString())

        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(row().btnToggle.performClick())
        assertTrue("not worn", idleUntil { row().btnToggle.text.toString() == "Disable" && row().btnToggle.isEnabled && shownTexts(list).contains("In use") })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(row().btnToggle.performClick())
        assertTrue("not taken off", idleUntil { row().btnToggle.text.toString() == "Enable" && !shownTexts(list).contains("In use") })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
