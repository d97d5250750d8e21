package com.fendavia.message

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.im.CustomTransferPayload
import com.fendavia.message.activity.TransferActivity
import com.fendavia.room.RoomTestSupport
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
import java.util.Base64
import com.fendavia.core.R as CoreR

/**
 * A coin seller transfers coins to a user; his stock goes down and the user's wallet up.
 * The transfer card is then in the chat of both, and shows at once in the payer's chat that
 * the page was opened from.
 */
@RunWith(AndroidJUnit4::class)
class CoinTransferTest {

    @Test
    fun sellerTransfersCoinsToUser() {
        val state = TestBackend.state()
        val peer = ChatTestSession.account("Payee")
        val me = ChatTestSession.account("Seller")
        ChatTestSession.signIn(me, im = true)
        SellerTransferApi.sellers(state).setStock(me.id, 12_000)

        // From the chat with the payee, its transfer button opens the page over it.
        val app = RuntimeEnvironment.getApplication()
        val (chat, chatView) = ChatTestSession.openChat(peer.id, "Payee")
        assertTrue("no transfer button", idleUntil { chatView.ivTransfer.isShown })
        ChatTestSession.click(chatView.ivTransfer)
        val page = Robolectric.buildActivity(TransferActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val b = page.binding
        assertTrue(idleUntil { b.tvBalance.text.toString() == "12,000" && b.tvNickname.text.toString() == "Payee" })

        ChatTestSession.click(b.layoutUser)
        b.key5.performClick()
        assertEquals("5,000", b.tvActual.text.toString())
        assertEquals("× 1,000", b.tvMultiply.text.toString())
        ChatTestSession.click(b.tvTransfer)

        assertTrue(idleUntil { page.isFinishing })
        assertEquals("Transfer successful", ShadowToast.getTextOfLatestToast())
        assertEquals(7_000L, SellerTransferApi.sellers(state).stockOf(me.id))
        assertEquals(5_000L, synchronized(state) { peer.balance })

        // The transfer card, in my chat still open under the page, and in the payee's with me.
        val sent = chat.getString(CoreR.string.message_transfer_card_sent)
        assertTrue("no card in my chat", idleUntil {
            RoomTestSupport.itemWithText(chatView.rvMessages, sent)?.let { "5,000" in shownTexts(it) } == true
        })
        val payeeChat = state.im().history(peer.id.toString(), me.id.toString(), 10, null)
            .mapNotNull { it.asJsonObject.get("customData")?.asString }
        assertTrue("the payee has no card",
            payeeChat.any { CustomTransferPayload.parse(Base64.getDecoder().decode(it))?.coin == 5_000L })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
