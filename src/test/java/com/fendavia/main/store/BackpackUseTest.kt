package com.fendavia.main.store

import android.os.Looper
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.fendavia.im.ImManager
import com.fendavia.main.activity.ProfileActivity
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.message.ChatTestSession
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.activity.RoomSettingsActivity
import com.fendavia.core.R as CoreR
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
import com.opensource.svgaplayer.SVGAImageView
import com.fendavia.room.data.local.RoomEffectPrefs
import com.fendavia.room.utils.RoomBgPreloader
import com.yy.yyeva.inter.IEvaFetchResource
import com.yy.yyeva.mix.EvaResource
import com.yy.yyeva.view.EvaAnimViewV3
import android.graphics.drawable.BitmapDrawable
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A bought avatar frame waits in the backpack; Enable wears it, Disable takes it off; a worn
 * frame shows on the wearer's seat on another user's phone, as the other worn items show where
 * the app reads them: a worn room theme is the room's background, a worn ride and a VIP
 * entrance show on another user's room page.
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
        // Worn before the seat is taken: a seat list sent without it could reach the owner's page last.
        RoomTestSupport.seatedListener(roomId, "Frame room") { wear(it, ROSE_FRAME) }

        // The owner's phone shows the room.
        onFramePlayingPhone(owner) {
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
            room
        }
    }

    @Test
    fun wornIdAndFrames_showOnTheProfilePage_andTheUserCard() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Id room")
        val wearer = RoomTestSupport.seatedListener(roomId, "Id room")
        wear(wearer, SPECIAL_ID, ROSE_FRAME, PROFILE_FRAME)

        onFramePlayingPhone(owner) {
            // The wearer's profile page: the Special ID for the id, and the avatar frame.
            val app = ApplicationProvider.getApplicationContext<Application>()
            ProfileLauncher.open(app, wearer)
            val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            assertTrue("no Special ID on the profile", idleUntil { "888888" in shownTexts(profile.binding.userIdView) })
            assertTrue("no avatar frame on the profile", playsFrame(profile.binding.avatarFrame))
            profile.finish()

            // The wearer's card in the room: the Special ID and the profile frame.
            val room = RoomTestSupport.openRoom(roomId, "Id room")
            assertTrue("wearer not seated", idleUntil { room.binding.rvMic.adapter!!.itemCount > 3 })
            RoomTestSupport.tapSeat(room, 3)
            assertTrue("no card", idleUntil { RoomTestSupport.dialogWith(R.id.frameCard) != null })
            val card = RoomTestSupport.dialogWith(R.id.frameCard)!!
            assertTrue("no Special ID on the card", idleUntil { "888888" in shownTexts(card.findViewById(R.id.userIdView)) })
            assertTrue("no profile frame on the card", card.findViewById<View>(R.id.frameCard).isShown)
            card.dismiss()
            room
        }
    }

    @Test
    fun wornBubbleAndTheme_showOnMyRoomTexts_andInRoomSettings() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Theme room")
        wear(owner, PINK_BUBBLE, NIGHT_THEME)
        // What the backpack does when a chat bubble is worn.
        assertTrue(runBlocking { MyInfoStore.refresh() } is ApiResult.Success)
        ChatTestSession.imLogin(owner)
        val app = ApplicationProvider.getApplicationContext<Application>()
        RoomLauncher.open(app, roomId)
        val roomPage = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val room = roomPage.get()
        try {
            assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Theme room" })
            // A room text is only sent once the room's IM group is joined.
            assertTrue("not in the room group", idleUntil { ImManager.roomGroupJoined.value == roomId })
            RoomTestSupport.sendFromInput(RoomTestSupport.openInput(room), "Hello in pink")
            assertTrue("my text has no bubble", idleUntil {
                val row = RoomTestSupport.itemWithText(room.binding.rvMsg, "Host: Hello in pink")
                val bubble = row?.findViewById<View>(R.id.layoutBubble)?.getTag(R.id.tag_remote_nine_patch_url) as? String
                bubble?.endsWith("/source/goods/pink_bubble.png") == true
            })

            // The theme row of the room's settings names the worn theme.
            RoomTestSupport.tapMore(room, CoreR.string.room_more_room_setting)
            roomPage.pause().stop()
            val settings = Robolectric.buildActivity(RoomSettingsActivity::class.java, shadowOf(room).nextStartedActivity).setup().get()
            assertTrue("no theme", idleUntil { settings.binding.tvRoomThemeValue.text.toString() == "Night Sky Theme" })
            settings.finish()
        } finally {
            room.finish()
            MmkvAccountStore.clear()
        }
    }

    @Test
    fun wornTheme_isTheRoomBackground_forAVisitor() {
        val (owner, roomId) = RoomTestSupport.ownersRoom("Night room")
        wear(owner, NIGHT_THEME)
        RoomTestSupport.signIn("Visitor")
        val room = RoomTestSupport.openRoom(roomId, "Night room")
        try {
            // The theme's image (the stand-in's placeholder) shows behind the page, kept as this room's background.
            assertTrue("no theme background", idleUntil {
                val shown = (room.binding.ivRoomBg.drawable as? BitmapDrawable)?.bitmap
                shown != null && shown === runBlocking { RoomBgPreloader.decodeCached(roomId) }
            })
        } finally {
            room.finish()
            MmkvAccountStore.clear()
        }
    }

    @Test
    fun wornRideAndVipEntrance_showOnAnotherUsersPage() {
        val roomId = RoomTestSupport.ownersRoom("Ride room").second
        val state = TestBackend.state()
        // The viewer's phone is in the room's group; the IM relay keeps what reaches it.
        val viewer = RoomTestSupport.signIn("Viewer")
        state.im().login(viewer.toString(), state.imSig(viewer))
        state.im().joinGroup(viewer.toString(), roomId.toString())

        // The rider, a VIP wearing Neon Ride, enters from this phone: the entrance goes to the room's group.
        val rider = RoomTestSupport.signIn("Rider")
        synchronized(state) { state.account(rider).vipLevel = 2 }
        wear(rider, NEON_RIDE)
        assertTrue(runBlocking { MyInfoStore.refresh() } is ApiResult.Success)
        ChatTestSession.imLogin(rider)
        val riderRoom = RoomTestSupport.openRoom(roomId, "Ride room")
        fun sent(type: Int) = state.im().poll(viewer.toString(), 0, 0).getAsJsonArray("messages").map { it.asJsonObject }
            .singleOrNull { it.get("sender").asString == rider.toString() && "\"type\":$type," in it.get("text").asString }
        assertTrue("no entrance sent", idleUntil { sent(RIDE_PUSH) != null && sent(VIP_ENTRY_PUSH) != null })
        val (ride, vipEntry) = sent(RIDE_PUSH)!! to sent(VIP_ENTRY_PUSH)!!
        ChatTestSession.click(riderRoom.binding.ivExitRoom)

        // The viewer's page gets what the rider's phone sent: the VIP bar shows, the ride plays in
        // viewCar with the rider's name while entry effects are on, and not while they are off.
        onFramePlayingPhone(viewer) {
            ChatTestSession.imLogin(viewer)
            val room = RoomTestSupport.openRoom(roomId, "Ride room")
            assertTrue("not in the room group", idleUntil { ImManager.roomGroupJoined.value == roomId })
            fun riderSends(message: JsonObject) = state.im().send(rider.toString(), null, roomId.toString(), message)
            RoomEffectPrefs.entryEffectEnabled = false
            riderSends(ride)
            riderSends(vipEntry)
            // The viewer's own entrance bar (4 s on the looper's clock) shows first.
            assertTrue("no VIP entrance", idleUntil(30_000) { "Rider" in shownTexts(room.binding.viewVipEntry) })
            assertNull("a ride with entry effects off", rideName(room))
            RoomEffectPrefs.entryEffectEnabled = true
            riderSends(ride)
            assertTrue("no ride", idleUntil { rideName(room) == "Rider" })
            room
        }
    }

    /** The name the ride player in [room]'s viewCar was given for the ride's name slot; null when none played. */
    private fun rideName(room: RoomActivity): String? {
        val player = room.findViewById<ViewGroup>(R.id.viewCar)?.children?.filterIsInstance<EvaAnimViewV3>()?.firstOrNull()
            ?: return null
        val slots = EvaAnimViewV3::class.java.getDeclaredField("fetchResource").apply { isAccessible = true }.get(player)
            as? IEvaFetchResource ?: return null
        var name: String? = null
        slots.setText(EvaResource("name", "")) { name = it.text }
        return name
    }

    /**
     * Signs in as [userId] on a phone that plays frames (visual quality standard) for [steps],
     * then leaves the room they end in, so later screens are not in a room.
     */
    private fun onFramePlayingPhone(userId: Long, steps: () -> RoomActivity) {
        RoomTestSupport.signInAgain(userId)
        DeviceTierManager.setManualTier(DeviceTier.STANDARD)
        try {
            val room = steps()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            assertTrue(room.binding.ivExitRoom.performClick())
        } finally {
            DeviceTierManager.setManualTier(null)
            MmkvAccountStore.clear()
        }
    }

    /** Buys each of [goodsIds] for [userId] (signed in) and wears them all from the backpack. */
    private fun wear(userId: Long, vararg goodsIds: Long) {
        synchronized(TestBackend.state()) { TestBackend.state().account(userId).balance = 100_000 }
        runBlocking {
            val goods = GoodsRepository()
            for (id in goodsIds) {
                assertTrue(goods.purchase(GoodsPurchaseRequest(goodsId = id, saleNo = 0)) is ApiResult.Success)
            }
            for (type in 0..7) {
                for (item in (goods.backpack(type) as ApiResult.Success).data) {
                    assertTrue(goods.use(item.id!!) is ApiResult.Success)
                }
            }
        }
    }

    /** Whether [view] holds the SVGA player a frame's animation plays in. */
    private fun playsFrame(view: View): Boolean =
        view is SVGAImageView || (view is ViewGroup && view.children.any { playsFrame(it) })

    companion object {
        /** Store goods (seed/goods.json): an avatar frame, a Special ID, a ride, a room theme, a profile frame, a chat bubble. */
        private const val ROSE_FRAME = 101L
        private const val SPECIAL_ID = 201L
        private const val NEON_RIDE = 301L
        private const val NIGHT_THEME = 401L
        private const val PROFILE_FRAME = 501L
        private const val PINK_BUBBLE = 701L
        /** Room push types of a ride entrance and a VIP entrance (RoomViewModel.dispatchRoomMessage). */
        private const val RIDE_PUSH = 12
        private const val VIP_ENTRY_PUSH = 98980002

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
