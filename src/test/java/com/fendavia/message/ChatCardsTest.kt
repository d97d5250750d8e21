/*
 * Seeds custom IM messages or backend actions for a freshly signed-in user, opens the one-to-one
 * chat, and checks the cards rendered in the message list and what tapping their buttons does.
 * Each test creates new accounts, signs in with IM, and then polls with idleUntil until the list
 * or the backend reaches the expected state. Clicks go through ChatTestSession.click, which first
 * advances the main looper past the click debounce. The h1200dp qualifier gives a tall screen, so
 * the list lays out more rows for shownView and shownTexts to find.
 */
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
import com.fendavia.stubserver.AgencyApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import java.util.Base64
import com.fendavia.core.R as CoreR
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Cards in a one-to-one chat: room invitation, transfer, gift, agency invitation and application. */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class ChatCardsTest {

    @Test
    fun roomInvitationCard_tapJoin_entersTheRoom() {
        // ownersRoom returns the host user's id and the room id; the host then becomes the chat
        // peer.
        val (host, roomId) = RoomTestSupport.ownersRoom("Card room")
        val me = ChatTestSession.account("guest")
        ChatTestSession.signIn(me, im = true)
        val card = ChatMessage.RoomInvitationCard(roomId = roomId, hostUserId = host, hostNickname = "Host")
        // Puts the encoded invitation into the C2C conversation between me and the host, in the
        // payload form the app decodes for room invitations.
        TestBackend.state().im().postC2CCustom(
            me.id.toString(), host.toString(), String(CustomRoomInvitationPayload.encode(card)),
        )

        val (_, b) = ChatTestSession.openChat(host, "Host")
        var join: View? = null
        // join is captured inside the poll, so the button that is clicked is the one found once
        // the card has rendered.
        assertTrue("card not shown", idleUntil { join = shownView(b.rvMessages, R.id.btnJoin); join != null })
        assertTrue("Room ID: $roomId" in shownTexts(b.rvMessages))
        click(join)

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The join tap only starts an intent, and Robolectric does not launch it, so the test
        // builds RoomActivity from that intent itself.
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The title that comes from the backend shows that the right room was entered.
        assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Card room" })
    }

    @Test
    fun transferCard_showsSentAndReceivedSidesWithAmount() {
        val me = ChatTestSession.account("payee")
        val peer = ChatTestSession.account("Payer")
        ChatTestSession.signIn(me, im = true)
        // The card the server posts into both chats once agent/seller/balance/transfer succeeded.
        TestBackend.state().im().postC2CCustom(me.id.toString(), peer.id.toString(), """{"type":59,"coin":1500,"transferType":0}""")

        val (chat, b) = ChatTestSession.openChat(peer.id, "Payer")
        // The coin amount is shown with a grouping separator, so 1500 appears as "1,500".
        assertTrue("transfer card not shown", idleUntil { "1,500" in shownTexts(b.rvMessages) })
        val texts = shownTexts(b.rvMessages)
        // Both the sent and the received labels are expected in this one list.
        assertTrue(chat.getString(CoreR.string.message_transfer_card_sent) in texts)
        assertTrue(chat.getString(CoreR.string.message_transfer_card_received) in texts)
    }

    @Test
    fun giftFromChat_isPaidAndReachesThePeerAsACard() {
        val me = ChatTestSession.account("giver")
        val peer = ChatTestSession.account("Gina")
        // A balance of 1,000 covers the gift; the debit check expects 990, so the gift sent here
        // costs 10.
        TestBackend.state().account(me.id).balance = 1_000L
        ChatTestSession.signIn(me, im = true)
        val (_, b) = ChatTestSession.openChat(peer.id, "Gina")

        click(b.ivGift)
        // The gift panel is found among the open dialogs by its pager id.
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift) != null })
        val panel = RoomTestSupport.dialogWith(R.id.vpGift)!!
        // Waits until the gift list has loaded, with Rose present, before pressing send, so send
        // acts on a listed gift.
        assertTrue("gifts never listed", idleUntil { "Rose" in shownTexts(panel.window!!.decorView) })
        click(panel.findViewById(R.id.tvSend))

        assertTrue("never debited", idleUntil { TestBackend.state().account(me.id).balance == 990L })
        assertTrue("gift card not shown", idleUntil { "Rose" in shownTexts(b.rvMessages) })
        // The peer's history holds customData as Base64 JSON; finding the giftName field after
        // decoding shows that the card reached the peer.
        assertTrue("peer never got the card", idleUntil {
            TestBackend.state().im().history(peer.id.toString(), me.id.toString(), 10, null)
                .mapNotNull { it.asJsonObject.get("customData")?.asString }
                .any { "\"giftName\":\"Rose\"" in String(Base64.getDecoder().decode(it)) }
        })
    }

    @Test
    fun agencyCards_applicationAgreed_invitationRejected() {
        val me = ChatTestSession.account("Agent")
        val applicant = ChatTestSession.account("Appl")
        val otherAgent = ChatTestSession.account("Rival")
        ChatTestSession.signIn(me, im = true)
        // agency drives agency actions on the backend state as other users would take them.
        val agency = AgencyApi.agency(TestBackend.state())

        // A user applies to my agency; I agree from the chat's card.
        agency.apply(applicant.id, me.id)
        val (chat, b) = ChatTestSession.openChat(applicant.id, "Appl")
        var agree: View? = null
        // The application card appears once agency.apply has filed the applicant's request to my
        // agency.
        assertTrue("application card not shown", idleUntil { agree = shownView(b.rvMessages, R.id.btnAgree); agree != null })
        click(agree)
        // Agreeing must set the applicant's agentId to me on the backend, not just change the
        // card.
        assertTrue("applicant never joined", idleUntil { TestBackend.state().account(applicant.id).agentId == me.id })
        val agreed = chat.getString(CoreR.string.message_agency_invitation_status_agreed)
        assertTrue("card not marked agreed", idleUntil { agreed in shownTexts(b.rvMessages) })

        // Another agent invites me; I reject from that chat.
        val push = agency.invite(otherAgent.id, me.id)
        // invite returns the invitation, and the final assertion reads its status after the
        // rejection.
        val (other, ob) = ChatTestSession.openChat(otherAgent.id, "Rival")
        var reject: View? = null
        assertTrue("invitation card not shown", idleUntil { reject = shownView(ob.rvMessages, R.id.btnReject); reject != null })
        click(reject)
        val rejected = other.getString(CoreR.string.message_agency_invitation_rejected)
        // The test waits on the toast because the rejection completes asynchronously; only then
        // does it check that the invitation is REJECTED.
        assertTrue("no rejection toast", idleUntil { ShadowToast.getTextOfLatestToast() == rejected })
        assertEquals(AgencyApi.REJECTED, push.status)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
