package com.fendavia.chat.payment

import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.webview.GooglePayRequest
import com.fendavia.data.base.ApiResult
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.stubserver.WalletApi
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The recharge package and its order come from the backend stand-in; paying goes to Google
 * Play billing, which is unavailable here, so the purchase ends FAILED and nothing is paid.
 */
@RunWith(AndroidJUnit4::class)
class GooglePayTest {

    /** Signed out again, so later test classes in this JVM start without this session. */
    @After
    fun signOut() {
        MmkvAccountStore.clear()
    }

    @Test
    fun rechargePackage_purchaseWithBillingUnavailable_staysUnpaid() {
        assertTrue(runBlocking { LoginRepository().passwordLogin(10000002L, "bob1234567") } is ApiResult.Success)
        // Read before any purchase step, so the last assertion compares the same account's balance
        // across the whole flow.
        val balanceBefore = TestBackend.state().account(10000002L).balance
        val repository = AppRepository()
        val pack = (runBlocking { repository.getPackageFirstPurchase() } as ApiResult.Success).data!!
        assertEquals("livo_first_recharge_099", pack.productId)
        assertEquals(listOf("Coins", "Rose", "Star frame (7 days)"), pack.prizes!!.map { it.prizeName })
        val orderNo = (runBlocking { repository.createFirstPurchaseOrder() } as ApiResult.Success).data

        // No screen of the app is needed; any activity serves as host for the manager.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val statuses = mutableListOf<Pair<String, String>>()
        val results = mutableListOf<JSONObject>()
        GooglePayManager(activity, purchaseCallback = { no, status -> statuses += no to status })
            .pay(activity, GooglePayRequest(orderNo, pack.productId!!)) { results += it }

        // The result comes back through the main looper, so the test idles it until the result
        // callback has added an entry.
        assertTrue("no purchase result", idleUntil { results.isNotEmpty() })
        assertEquals("FAILED", results.single().getString("status"))
        assertEquals(orderNo, results.single().getString("orderNo"))
        // The list must equal exactly one pair, so a second status report for the same order fails
        // the test.
        assertEquals(listOf(orderNo to "FAILED"), statuses)
        assertEquals("CREATED", WalletApi.wallet(TestBackend.state()).order(orderNo).status)
        assertEquals(balanceBefore, TestBackend.state().account(10000002L).balance)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
