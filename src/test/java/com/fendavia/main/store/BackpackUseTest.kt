package com.fendavia.main.store

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemBackpackAssetBinding
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.data.base.ApiResult
import com.fendavia.data.goods.GoodsRepository
import com.fendavia.data.goods.model.GoodsPurchaseRequest
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.BackpackActivity
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.data.repository.RoomRepository
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * G5: a bought avatar frame waits in the backpack; Enable wears it, Disable takes it off; a worn
 * frame shows on the wearer's seat on another user's phone.
 */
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

    @Test
    fun wornFrame_showsOnTheWearersSeatForTheRoomOwner() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Frame room")
        val wearer = RoomTestSupport.signIn("Wearer")
        synchronized(TestBackend.state()) { TestBackend.state().account(wearer).balance = 10_000 }
        runBlocking {
            val goods = GoodsRepository()
            assertTrue(goods.purchase(GoodsPurchaseRequest(goodsId = 101, saleNo = 0)) is ApiResult.Success)
            val frame = (goods.backpack(0) as ApiResult.Success).data.single()
            assertTrue(goods.use(frame.id!!) is ApiResult.Success)
        }
        RoomTestSupport.openRoom(roomId, "Frame room").finish()
        assertTrue(runBlocking { RoomRepository().intoSeat(roomId, 3) } is ApiResult.Success)

        // The owner's phone, which plays frames (visual quality standard), shows the room.
        RoomTestSupport.signInAgain(owner)
        DeviceTierManager.setManualTier(DeviceTier.STANDARD)
        try {
            val room = RoomTestSupport.openRoom(roomId, "Frame room")
            val mic = room.binding.rvMic
            assertTrue("no frame on the wearer's seat", idleUntil {
                mic.measure(
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
                )
                mic.layout(0, 0, 1080, mic.measuredHeight)
                val seat = mic.findViewHolderForAdapterPosition(3)?.itemView
                seat != null && playsFrame(seat.findViewById(R.id.frameSeat))
            })
            // Left again, so later screens are not in a room.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            assertTrue(room.binding.ivExitRoom.performClick())
        } finally {
            DeviceTierManager.setManualTier(null)
            MmkvAccountStore.clear()
        }
    }

    /** Whether [view] holds the SVGA player a frame's animation plays in. */
    private fun playsFrame(view: View): Boolean =
        view is SVGAImageView || (view is ViewGroup && view.children.any { playsFrame(it) })

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
