package com.fendavia.main.store

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.im.CustomItemGiftPayload
import com.fendavia.main.activity.DecorationStoreActivity
import com.fendavia.main.home.shownText
import com.fendavia.main.home.tapText
import com.fendavia.main.store.dialog.StoreGiftSuccessDialog
import com.fendavia.main.store.dialog.StorePreviewDialog
import com.fendavia.main.store.dialog.StoreSelectFriendsDialog
import com.fendavia.message.ChatTestSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Base64

/**
 * Gifting a frame asks for a friend, then charges the buyer, says whom it went to and leaves
 * the item-gift card in the chat of both.
 */
// Tall enough for the chat to show its card below the time line.
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class StoreGiftToFriendTest {

    @Test
    fun giftRoseFrameToAFriend() {
        val friend = ChatTestSession.account("Pal${System.nanoTime() % 10000}")
        val me = ChatTestSession.account("Giver").apply { balance = 12_000 }
        ChatTestSession.signIn(me, im = true)
        TestBackend.state().follow(me.id, friend.id)
        TestBackend.state().follow(friend.id, me.id)

        val store = Robolectric.buildActivity(DecorationStoreActivity::class.java).setup().get()
        val root = store.binding.root
        assertTrue(idleUntil { shownTexts(root).contains("Rose Frame") && store.binding.tvBalance.text == "12,000" })
        // The Rose Frame item on the monthly shelf opens its preview.
        pause()
        var item: View = shownText(root, "Rose Frame")!!
        while (item.parent !is RecyclerView) item = item.parent as View
        item.performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is StorePreviewDialog })
        val preview = ShadowDialog.getLatestDialog() as StorePreviewDialog

        pause()
        preview.binding.tvGiftToFriend.performClick()
        pause()
        preview.binding.btnBuy.performClick()
        assertTrue("no picker", idleUntil { ShadowDialog.getLatestDialog() is StoreSelectFriendsDialog })
        val picker = ShadowDialog.getLatestDialog() as StoreSelectFriendsDialog
        val pickerRoot = picker.binding.root
        tapText(pickerRoot, "Friends")
        assertTrue("friends: ${shownTexts(pickerRoot)}", idleUntil { shownTexts(pickerRoot).contains(friend.nickname) })
        // The row's send button picks the friend.
        var row: View = shownText(pickerRoot, friend.nickname)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        pause()
        row.findViewById<View>(com.fendavia.chat.R.id.btnSend).performClick()

        pause()
        preview.binding.btnBuy.performClick()
        assertTrue("no gift success", idleUntil { ShadowDialog.getLatestDialog() is StoreGiftSuccessDialog })
        val success = ShadowDialog.getLatestDialog() as StoreGiftSuccessDialog
        assertTrue(shownTexts(success.binding.root).contains("Sent to ${friend.nickname}"))
        assertEquals(9_000L, me.balance)

        // The friend's phone: the card in the chat with the giver; the giver's chat holds the same message.
        ChatTestSession.signIn(friend, im = true)
        val (_, chat) = ChatTestSession.openChat(me.id, "Giver")
        assertTrue("the friend has no card", idleUntil { "Rose Frame · 7 days" in shownTexts(chat.rvMessages) })
        val myChat = TestBackend.state().im().history(me.id.toString(), friend.id.toString(), 10, null)
            .mapNotNull { it.asJsonObject.get("customData")?.asString }
        assertTrue("no card in my chat", myChat.any { CustomItemGiftPayload.parse(Base64.getDecoder().decode(it)) != null })
    }

    /** Clicks within 1 s of a view's last one are ignored (View.onClick), on the looper's clock. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
