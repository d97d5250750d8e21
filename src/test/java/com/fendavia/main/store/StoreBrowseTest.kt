/*
 * Creates a new backend account with a known password and 12,000 coins, logs in through
 * LoginRepository, then launches the decoration store under Robolectric and waits until both the
 * balance and a priced shelf item show. The companion starts the test backend once for the whole
 * class, before the first test.
 */
package com.fendavia.main.store

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.DecorationStoreActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The decoration store shows the balance and the monthly-new shelf from the catalogue. */
@RunWith(AndroidJUnit4::class)
class StoreBrowseTest {

    @Test
    fun storeShowsBalanceAndShelves() {
        // The address includes System.nanoTime(), so every run creates a new account instead of
        // reusing one left on the same backend by an earlier test.
        val account = TestBackend.state().createAccount("shopper.${System.nanoTime()}@example.com")
            .apply { password = "shop12345"; balance = 12_000 }
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "shop12345") } is ApiResult.Success)

        val activity = Robolectric.buildActivity(DecorationStoreActivity::class.java).setup().get()
        val root = activity.binding.root
        // The expected text is the 12,000 balance given at creation, grouped with a comma. On
        // failure, the message lists every text shown so the screen can be inspected.
        assertTrue("no balance: ${shownTexts(root)}", idleUntil { activity.binding.tvBalance.text.toString() == "12,000" })
        // Monthly-new shelf (tag 0): Rose Frame, Neon Ride, Violet Profile Frame with their lowest price.
        assertTrue("no shelf: ${shownTexts(root)}", idleUntil { shownTexts(root).containsAll(listOf("Rose Frame", "3,000")) })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
