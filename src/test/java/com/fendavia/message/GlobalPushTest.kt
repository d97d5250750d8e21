/*
 * Drives HomeActivity against the test backend and injects server-side IM pushes, then polls with
 * idleUntil until the UI reacts. Each test starts by running the install of one global object
 * again: the task popup coordinator in the first, the banner manager in the second. It then signs
 * in with IM, starts Home, and waits until the account has joined COMMON_GROUP, so the pushes that
 * follow reach a session Home has already set up. Results are read from Robolectric shadows: shown
 * dialogs, the banner container, and the intent Home started.
 */
package com.fendavia.message

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.task.TaskCompleteDialog
import com.fendavia.chat.task.TaskCompletePopupCoordinator
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.installAgain
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.activity.HomeActivity
import com.fendavia.message.banner.GlobalBannerManager
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.stubserver.MessageApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * The server's IM pushes over any page: the task-complete popup, a log request answered with
 * an upload, and the banner of a big gift sent in a room, whose button opens that room.
 */
@RunWith(AndroidJUnit4::class)
class GlobalPushTest {

    @Test
    fun pushesOnHome_taskPopupAndLogUpload() {
        // TaskCompletePopupCoordinator is an object that outlives a single test; installAgain runs
        // its install again for this test's run before anything is pushed.
        installAgain(TaskCompletePopupCoordinator) { TaskCompletePopupCoordinator.install(it) }
        val me = ChatTestSession.account("Pushed Pat")
        ChatTestSession.signIn(me, im = true)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val im = TestBackend.state().im()
        // Home logs into IM (and joins the broadcast group the config names).
        assertTrue("common group never joined", idleUntil { me.id.toString() in im.groupMembers(COMMON_GROUP) })

        // The custom payload goes one-to-one to this account. Its taskName is the only field the
        // popup check below reads; the other fields are sent as they stand.
        im.postC2CCustom(
            me.id.toString(), null,
            """{"type":32,"taskId":5,"taskName":"Send 3 gifts","rewards":50,"rewardsType":1,"showNotice":true}""",
        )
        // getShownDialogs can still list dialogs that have been closed, so the check also needs
        // isShowing and the task name in tvTaskName.
        assertTrue("no task popup", idleUntil {
            ShadowDialog.getShownDialogs().filterIsInstance<TaskCompleteDialog>().any {
                it.isShowing && it.findViewById<TextView>(R.id.tvTaskName).text.contains("Send 3 gifts")
            }
        })

        // A log request is registered on the server for this account. It passes once the app has
        // answered with an upload, which is when path no longer returns null.
        val logs = MessageApi.logs(TestBackend.state())
        val request = logs.request(me.id, 100000)
        assertTrue("log never uploaded", idleUntil { logs.path(request) != null })
    }

    @Test
    fun bigGiftInARoom_bannerOverHome_goOpensTheRoom() {
        // Same pattern as the popup test: the banner manager object is installed again, so its
        // container belongs to this run.
        installAgain(GlobalBannerManager) { GlobalBannerManager.install(it) }
        // Frames wait for the clock, so the banner's slide-in doesn't run its 4.6 s show at once.
        ShadowChoreographer.setPaused(true)
        val state = TestBackend.state()
        // ownersRoom returns the room's owner, used below as the gift's anchor, and the room id
        // that the banner's button must carry.
        val (host, roomId) = RoomTestSupport.ownersRoom("Big gift room")
        val me = ChatTestSession.account("Home Hanna")
        ChatTestSession.signIn(me, im = true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue("common group never joined", idleUntil { me.id.toString() in state.im().groupMembers(COMMON_GROUP) })

        // Someone in that room, on their own phone, sends a gift worth its broadcast condition.
        val giver = state.createAccount("giver.${System.nanoTime()}@example.com").apply {
            // The nickname is the text the banner must show; the balance lets the giver pay for
            // the gift.
            nickname = "Generous Gil"
            balance = 5_000L
        }
        // The gift goes straight to the server as the giver, not through any screen of this app.
        // The banner can therefore only come to Home as a push, and the call must return HTTP 200.
        assertEquals(200, TestBackend.callAs(giver.id, "gift/give", """{"giftId":102,"count":1,"anchorIds":[$host],"roomId":$roomId}"""))

        // The container stays null until a banner has been shown. One single text must contain
        // both the giver's name and the gift's name.
        assertTrue("no big-gift banner", idleUntil {
            GlobalBannerManager.container?.let { shownTexts(it).any { t -> "Generous Gil" in t && "Sports Car" in t } } == true
        })
        ChatTestSession.click(GlobalBannerManager.container!!.findViewById(R.id.btnGo))
        val opened = shadowOf(home).nextStartedActivity
        // The started intent must name RoomActivity and carry the room's id. Its default of 0
        // means a missing extra also fails.
        assertEquals(RoomActivity::class.java.name, opened.component?.className)
        assertEquals(roomId, opened.getLongExtra("extra_room_id", 0))
    }

    companion object {
        /**
         * The broadcast group that both tests wait to see this account join before they push
         * anything.
         */
        const val COMMON_GROUP = "@common#stub-world"

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
