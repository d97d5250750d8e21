package com.fendavia.message

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.home.signInNewUser
import com.fendavia.message.activity.TransferActivity
import com.fendavia.router.manager.RouterManager
import com.fendavia.stubserver.SellerTransferApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** P3: a coin seller transfers coins to a user; his stock goes down and the user's wallet up. */
@RunWith(AndroidJUnit4::class)
class CoinTransferTest {

    @Test
    fun sellerTransfersCoinsToUser() {
        val state = TestBackend.state()
        val peer = ChatTestSession.account("Payee")
        val me = signInNewUser("Seller")
        SellerTransferApi.sellers(state).setStock(me.id, 12_000)

        // The way ChatFragment opens the page.
        RouterManager.build("/message/transfer")
            .withString("extra_chat_user_id", peer.id.toString())
            .navigation(ApplicationProvider.getApplicationContext())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(TransferActivity::class.java, started).setup().get()
        val b = page.binding
        assertTrue(idleUntil { b.tvBalance.text.toString() == "12,000" && b.tvNickname.text.toString() == "Payee" })

        ChatTestSession.click(b.layoutUser)
        b.key5.performClick()
        assertEquals("5,000", b.tvActual.text.toString())
        ChatTestSession.click(b.tvTransfer)

        assertTrue(idleUntil { page.isFinishing })
        assertEquals("Transfer successful", ShadowToast.getTextOfLatestToast())
        assertEquals(7_000L, SellerTransferApi.sellers(state).stockOf(me.id))
        assertEquals(5_000L, synchronized(state) { peer.balance })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
