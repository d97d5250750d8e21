/*
 * Drives a seller withdrawal order through OfficialMessageActivity against the test backend. Each
 * test creates the order on the server with SellerOrderApi: payee, seller, the "$" sign and the
 * amount 12.5, which the page shows as "$12.50". In the first test the seller opens the page with
 * the coin-seller-order extra and taps Confirm. The order must then be AWAIT_PAY, the page must
 * show Pending payment, and exactly one web page must have opened, for that order's payroll route.
 * In the second test the order is marked paid on the server, the payee opens the plain page and
 * taps Accept, and the order must then be FINISH.
 */
package com.fendavia.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.WebRecorder
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.activity.OfficialMessageActivity
import com.fendavia.message.activity.OfficialMessageLauncher
import com.fendavia.stubserver.SellerOrderApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * A coin seller takes a withdrawal order from its order message; the order then waits for
 * payment. Once paid, the payee confirms receipt from the official messages.
 */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class SellerOrderMessageTest {

    @Test
    fun sellerConfirmsOrderMessage_orderAwaitsPayment() {
        val state = TestBackend.state()
        val payee = ChatTestSession.account("payee")
        val seller = ChatTestSession.account("seller")
        // The seller signs in without IM, because the order data comes from the page's own
        // requests.
        ChatTestSession.signIn(seller)
        val order = SellerOrderApi.orders(state).apply(payee.id, seller.id, "$", 12.5, 1250.0, state.now())

        // What OfficialMessageLauncher.open(context, coinSellerOrder = true) starts.
        val intent = Intent(ApplicationProvider.getApplicationContext(), OfficialMessageActivity::class.java)
            .putExtra(OfficialMessageLauncher.EXTRA_COIN_SELLER_ORDER, true)
        val page = Robolectric.buildActivity(OfficialMessageActivity::class.java, intent).setup().get()
        val list = page.binding.rvMessages
        assertTrue("order message not shown", idleUntil {
            shownTexts(list).containsAll(listOf("$12.50", "Pending confirmation"))
        })
        // findViewById on the list returns the first btnConfirm among its rows; this test has only
        // one order.
        val confirm = list.findViewById<TextView>(R.id.btnConfirm)
        assertTrue(confirm.isShown && confirm.isEnabled)

        // Recording starts just before the click, so single() requires the confirm to open exactly
        // one page.
        WebRecorder.start()
        click(confirm)
        assertTrue("page not refreshed", idleUntil { "Pending payment" in shownTexts(list) })
        assertEquals("AWAIT_PAY", SellerOrderApi.orders(state).order(order.id).status)
        // The URL must end with the payroll order route and this order's id; the failure message
        // prints every recorded URL.
        assertTrue(WebRecorder.urls.toString(), WebRecorder.urls.single().endsWith("#/payroll/order?id=${order.id}"))
        // After the refresh to Pending payment, the confirm button is still shown.
        assertTrue(list.findViewById<View>(R.id.btnConfirm).isShown)
    }

    @Test
    fun payeeConfirmsReceiptOfPaidOrder_orderFinished() {
        val state = TestBackend.state()
        val payee = ChatTestSession.account("payee")
        val seller = ChatTestSession.account("seller")
        ChatTestSession.signIn(payee)
        val orders = SellerOrderApi.orders(state)
        val order = orders.apply(payee.id, seller.id, "$", 12.5, 1250.0, state.now())
        orders.markPaid(seller.id, order.id, state.now()) // what the H5 payroll center does

        // The plain official messages page (no coinSellerOrder flag).
        val list = Robolectric.buildActivity(OfficialMessageActivity::class.java).setup().get().binding.rvMessages
        // The amount row may carry more text after the price, so it is matched by prefix.
        assertTrue("paid order not shown", idleUntil {
            "Awaiting confirmation" in shownTexts(list) && shownTexts(list).any { it.startsWith("$12.50") }
        })
        click(list.findViewById(R.id.btnAccept))
        assertTrue("page not refreshed", idleUntil { "Successful" in shownTexts(list) })
        assertEquals("FINISH", orders.order(order.id).status)
        // Once the order is Successful, the accept button is no longer shown.
        assertFalse(list.findViewById<View>(R.id.btnAccept).isShown)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
