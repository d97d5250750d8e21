package com.fendavia.infra

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.installAgain
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.payroll.WithdrawalOrderDialog
import com.fendavia.main.payroll.WithdrawalOrderPopup
import com.fendavia.message.ChatTestSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * After the first IM connect, home registers the device for push; a withdrawal order
 * the server pushes to the user then pops up with its amount and countdown.
 */
@RunWith(AndroidJUnit4::class)
class PushTest {

    @Test
    fun pushAfterImLogin_showsWithdrawalOrder() {
        installAgain(WithdrawalOrderPopup) { WithdrawalOrderPopup.install(it) }
        val me = ChatTestSession.account("seller")
        ChatTestSession.signIn(me, im = true)
        // The config the Application loads at start names the IM app the push registers under.
        assertTrue(idleUntil { !SystemConfigManager.txImAppid.value.isNullOrBlank() })
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val push = TestBackend.state().push()
        assertTrue("push never registered", idleUntil { push.isRegistered(me.id.toString()) })

        val ext = """{"pushType":3,"id":701,"currencySign":"$","amount":12.5,"income":12345.9,"residueTime":3725,"h5Path":"#/withdraw/detail"}"""
        assertEquals(1, push.send(me.id.toString(), "Withdrawal", "A new order", ext))

        assertTrue("no order popup", idleUntil { ShadowDialog.getLatestDialog() is WithdrawalOrderDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("$12.50", dialog.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals("12,345", dialog.findViewById<TextView>(R.id.tvEarningsValue).text.toString())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
