package com.fendavia.room

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.fendavia.chat.R
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomLauncher
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.fendavia.chat.testing.TestBackend
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.room.data.model.request.CreateChatRoomRequest
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.im.ImManager
import com.fendavia.message.ChatTestSession
import com.fendavia.stubserver.Json
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue

/**
 * What the room tests share: a signed-in account on the backend stand-in, its room, and the room
 * screen opened on it.
 */
object RoomTestSupport {

    /** Creates an account with [nickname] and signs the app in as it; returns its id. */
    fun signIn(nickname: String): Long {
        val account = TestBackend.state().createAccount("$nickname.${System.nanoTime()}@example.com").apply {
            password = PASSWORD
            this.nickname = nickname
            profileCompleted = true
        }
        signInAgain(account.id)
        return account.id
    }

    /** Signs the app in as an account made by [signIn]. */
    fun signInAgain(userId: Long) {
        MmkvAccountStore.clear()
        assertTrue(runBlocking { LoginRepository().passwordLogin(userId, PASSWORD) } is ApiResult.Success)
    }

    /**
     * Signs in as a new owner who creates a room through the app's repository; returns its id.
     * With [playId] the room is of type Play (label 2) with that game.
     */
    fun ownersRoom(title: String, seatType: Int = 0, pwd: String? = null, notice: String? = null, playId: Long? = null): Pair<Long, Long> {
        val owner = signIn("Host")
        val created = runBlocking {
            RoomRepository().createChatRoom(
                CreateChatRoomRequest(
                    title = title, notifications = notice, labelId = if (playId == null) 1L else 2L,
                    playId = playId, seatType = seatType, seatCount = 10, seatLayoutType = 0, pwd = pwd,
                )
            )
        }
        assertTrue(created is ApiResult.Success)
        return owner to (created as ApiResult.Success).data.id!!
    }

    /**
     * Signs in as a listener who enters [roomId] and takes seat 3; returns its id. [beforeSeat]
     * runs as the listener first, so the room's seat lists show what it changes.
     */
    fun seatedListener(roomId: Long, title: String, beforeSeat: (Long) -> Unit = {}): Long {
        val listener = signIn("Listener")
        beforeSeat(listener)
        openRoom(roomId, title).finish()
        assertTrue(runBlocking { RoomRepository().intoSeat(roomId, 3) } is ApiResult.Success)
        return listener
    }

    /** Opens [roomId]'s screen as the signed-in user and waits until its title shows. */
    fun openRoom(roomId: Long, title: String): RoomActivity {
        val room = launchRoom(roomId)
        assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == title })
        return room
    }

    /** Opens a password room: types [pin] into the dialog it asks with, and waits until it is entered. */
    fun openRoomWithPin(roomId: Long, pin: String, title: String): RoomActivity {
        val room = launchRoom(roomId)
        assertTrue("no password dialog", idleUntil { dialogWith(R.id.viewPin) != null })
        val dialog = dialogWith(R.id.viewPin)!!
        dialog.findViewById<EditText>(R.id.etPin).setText(pin)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue("never entered", idleUntil { room.binding.tvRoomTitle.text.toString() == title })
        return room
    }

    private fun launchRoom(roomId: Long): RoomActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        RoomLauncher.open(app, roomId)
        return Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Taps seat [position] of the room's seat grid, laid out as on a phone screen. */
    fun tapSeat(room: RoomActivity, position: Int) {
        val mic = room.binding.rvMic
        // Clicks within 1 s of the last are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        mic.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
        )
        mic.layout(0, 0, 1080, mic.measuredHeight)
        assertTrue(mic.findViewHolderForAdapterPosition(position)!!.itemView.performClick())
    }

    /** Opens the room's more menu and taps its entry [label]. */
    fun tapMore(room: RoomActivity, label: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.ivMenuMore.performClick())
        assertTrue("no more menu", idleUntil { dialogWith(R.id.rvMore) != null })
        val list = dialogWith(R.id.rvMore)!!.findViewById<RecyclerView>(R.id.rvMore)
        val text = room.getString(label)
        assertTrue("no entry $text", idleUntil { itemWithText(list, text) != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(itemWithText(list, text)!!.performClick())
    }

    /** Taps "Say hi" and answers the message input it opens. */
    fun openInput(room: RoomActivity): Dialog {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.viewChatInput.performClick())
        assertTrue("no message input", idleUntil { dialogWith(R.id.etMessage) != null })
        return dialogWith(R.id.etMessage)!!
    }

    /** Types [text] into the message input, taps [chip] (a bullet screen channel) if given, and sends. */
    fun sendFromInput(input: Dialog, text: String, chip: Int? = null) {
        input.findViewById<EditText>(R.id.etMessage).append(text)
        for (id in listOfNotNull(chip, R.id.layoutSend)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            assertTrue(input.findViewById<View>(id).performClick())
        }
    }

    /** The latest shown dialog holding a view [id] (loading dialogs come and go on top). */
    fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** Lays out a dialog's list and returns the item view whose text child says [text]. */
    fun itemWithText(list: RecyclerView, text: String): View? {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST),
        )
        list.layout(0, 0, 1080, list.measuredHeight)
        for (i in 0 until list.childCount) {
            val item = list.getChildAt(i)
            if (shownTexts(item).contains(text)) return item
        }
        return null
    }

    /** Signs in a new member [nickname] with IM and opens [roomId] once they are in its IM group. */
    fun imMember(nickname: String, roomId: Long, title: String): RoomActivity {
        ChatTestSession.imLogin(signIn(nickname))
        val room = openRoom(roomId, title)
        assertTrue("not in the room group", idleUntil { ImManager.roomGroupJoined.value == roomId })
        return room
    }

    /** The owner [ownerId] ("Host") says [text] in [roomId]'s IM group, as the app itself sends one. */
    fun hostSays(ownerId: Long, roomId: Long, text: String) {
        val line = Json.obj("type", 28, "text", text, "nickname", "Host", "userId", ownerId).toString()
        TestBackend.state().im().send(ownerId.toString(), null, roomId.toString(), Json.obj("elemType", 1, "text", line))
    }

    /** Opens the room's online list and taps [nickname]'s row; answers the user card it opens. */
    fun cardFromOnlineList(room: RoomActivity, nickname: String): Dialog {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(room.binding.layoutOnlineUser.performClick())
        assertTrue("no online list", idleUntil { dialogWith(R.id.rvUser) != null })
        val list = dialogWith(R.id.rvUser)!!.findViewById<RecyclerView>(R.id.rvUser)
        assertTrue("$nickname not listed", idleUntil { itemWithText(list, nickname) != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(itemWithText(list, nickname)!!.performClick())
        assertTrue("no card", idleUntil { dialogWith(R.id.ivFollow) != null })
        return dialogWith(R.id.ivFollow)!!
    }

    private const val PASSWORD = "pass123456"
}
