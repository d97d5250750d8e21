package com.fendavia.message

import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.im.CustomRoomInvitationPayload
import com.fendavia.im.model.ChatMessage
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.shownView
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Cards in a one-to-one chat: M8 room invitation. */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class ChatCardsTest {

    @Test
    fun roomInvitationCard_tapJoin_entersTheRoom() {
        val (host, roomId) = RoomTestSupport.ownersRoom("Card room")
        val me = ChatTestSession.account("guest")
        ChatTestSession.signIn(me, im = true)
        val card = ChatMessage.RoomInvitationCard(roomId = roomId, hostUserId = host, hostNickname = "Host")
        TestBackend.state().im().postC2CCustom(
            me.id.toString(), host.toString(), String(CustomRoomInvitationPayload.encode(card)),
        )

        val (_, b) = ChatTestSession.openChat(host, "Host")
        var join: View? = null
        assertTrue("card not shown", idleUntil { join = shownView(b.rvMessages, R.id.btnJoin); join != null })
        assertTrue("Invitation ID: $roomId" in shownTexts(b.rvMessages))
        click(join)

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Card room" })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
