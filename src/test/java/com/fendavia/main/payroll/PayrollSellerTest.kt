package com.fendavia.main.payroll

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.installAgain
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.h5.H5Config
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.im.ImManager
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.fragment.MineFragment
import com.fendavia.main.home.signInNewUser
import com.fendavia.main.nav.MainTab
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.stubserver.SellerOrderApi
import com.fendavia.stubserver.WalletApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A coin seller taking orders sees the payroll entry float over the app with the
 * pending withdrawals (a plain user does not); a withdrawal applied to the seller pops up its
 * countdown, and "order details" opens the order's page.
 */
@RunWith(AndroidJUnit4::class)
class PayrollSellerTest {

    /** The Application installs these once per process; this test's Application gets them too. */
    @Before
    fun installForThisApplication() {
        installAgain(PayrollFloatingManager) { PayrollFloatingManager.install(it) }
        installAgain(WithdrawalOrderPopup) { WithdrawalOrderPopup.install(it) }
    }

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun sellerSeesThePayrollEntryAndTheWithdrawalPopup_plainUserDoesNot() {
        val state = TestBackend.state()
        val payee = state.createAccount("payee.${System.nanoTime()}@example.com")

        // A plain user: no entry.
        signInNewUser("Plain")
        val plainHome = openMine("Plain")
        assertNull(plainHome.findViewById<ViewGroup>(android.R.id.content).findViewWithTag<View>(ENTRY)?.takeIf { it.isShown })
        plainHome.finish()
        RouterManager.getService(ILoginService::class.java)!!.logout()
        assertTrue("IM never logged out", idleUntil { !ImManager.loggedIn.value })

        // A coin seller taking orders, with one withdrawal waiting (applied in the H5 withdrawal page).
        val seller = signInNewUser("Seller")
        WalletApi.wallet(state).setAcceptingOrders(seller.id, true)
        SellerOrderApi.orders(state).apply(payee.id, seller.id, "$", 5.0, 500.0, state.now())
        val home = openMine("Seller")
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        assertTrue("no payroll entry", idleUntil { content.findViewWithTag<View>(ENTRY)?.isShown == true })
        val entry = content.findViewWithTag<View>(ENTRY)
        assertEquals("1", entry.findViewById<TextView>(R.id.tvPendingCount).text.toString())

        // A second withdrawal: the server pushes it to the seller, the popup counts down and the
        // entry's count catches up.
        assertTrue("push never registered", idleUntil { state.push().isRegistered(seller.id.toString()) })
        val orders = SellerOrderApi.orders(state)
        val order = orders.apply(payee.id, seller.id, "$", 12.5, 1250.0, state.now())
        val ext = orders.pushExt(order, state.now()).toString()
        assertEquals(1, state.push().send(seller.id.toString(), "Withdrawal order", "A user applied to withdraw", ext))
        var popup: Dialog? = null
        assertTrue("no withdrawal popup", idleUntil { popup = shownDialogWith(R.id.btnOrderDetails); popup != null })
        assertEquals("$12.50", popup!!.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals("1,250", popup!!.findViewById<TextView>(R.id.tvEarningsValue).text.toString())
        assertTrue(popup!!.findViewById<TextView>(R.id.tvCountdown).text.startsWith("00:"))
        assertTrue("count never updated", idleUntil { entry.findViewById<TextView>(R.id.tvPendingCount).text.toString() == "2" })

        WebRecorder.start()
        pause()
        assertTrue(popup!!.findViewById<View>(R.id.btnOrderDetails).performClick())
        assertTrue(WebRecorder.urls.toString(), WebRecorder.urls.single().endsWith("#/payroll/order?id=${order.id}&status=UNDETERMINED"))
        assertTrue(!popup!!.isShowing)

        // On the payroll page itself, as its router leaves the address (a trailing slash), the
        // entry refreshes that page and opens no second one.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.createIntent(home, H5Config.url("/payroll") + "/"))
            .setup().get()
        val pageEntry = page.findViewById<ViewGroup>(android.R.id.content).findViewWithTag<View>(ENTRY)
        WebRecorder.start()
        pause()
        assertTrue(pageEntry.performClick())
        assertEquals(emptyList<String>(), WebRecorder.urls)
        page.finish()
    }

    /** Signs-in user's home with the Mine tab open, once Mine shows [nickname]. */
    private fun openMine(nickname: String): HomeActivity {
        CheckInAutoStore.markHandledToday()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        pause()
        assertTrue(home.binding.bottomNav.itemMine.performClick())
        assertTrue(idleUntil {
            val mine = home.supportFragmentManager.findFragmentByTag(MainTab.MINE.tag) as? MineFragment
            mine?.view != null && mine.binding.tvNickname.text.toString() == nickname
        })
        return home
    }

    private fun shownDialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))

    companion object {
        private const val ENTRY = "payroll_floating"

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
