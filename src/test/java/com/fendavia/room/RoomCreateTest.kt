package com.fendavia.room

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.message.ChatTestSession
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomSettingsActivity
import com.fendavia.room.activity.RoomSettingsLauncher
import com.fendavia.room.music.PlayTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** Create my room from room settings (name, type, seats, game) and go live into its room screen. */
@RunWith(AndroidJUnit4::class)
class RoomCreateTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun goLive_createsMyRoom_andOpensItsScreen() {
        val roomIntent = goLive("Evening chat")
        val room = Robolectric.buildActivity(RoomActivity::class.java, roomIntent).setup().get()
        assertTrue("room title never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Evening chat" })
        // The default seat option of the settings page is 36 seats.
        assertEquals(36, room.binding.rvMic.adapter?.itemCount)
        assertEquals(roomIntent.getLongExtra("extra_room_id", 0L).toString(), room.binding.tvHostUserId.text.toString())
    }

    /** A room of type Play shows its entry to a guest, opens its game, and the entry lists the games. */
    @Test
    fun playRoom_opensItsGameForAGuest_andItsEntryListsTheGames() {
        ShadowSettings.setCanDrawOverlays(false)
        val roomId = goLive("Wheel night", play = "Lucky Wheel").getLongExtra("extra_room_id", 0L)
        RoomTestSupport.signIn("Guest")
        val room = RoomTestSupport.openRoom(roomId, "Wheel night")
        try {
            assertTrue("game never opened", idleUntil { MiniWebViewFloatingManager.entryUrl?.contains("/game/page/9001") == true })
            assertEquals(roomId, MiniWebViewFloatingManager.entryRoomId)
            PlayTestSupport.openPlaylist(room, "Domino")
        } finally {
            MiniWebViewFloatingManager.hide()
        }
    }

    /** Fills in room settings as a new owner ([play]: type Play with that game) and goes live; answers the room's intent. */
    private fun goLive(name: String, play: String? = null): Intent {
        val app = ApplicationProvider.getApplicationContext<Application>()
        RoomTestSupport.signIn("Owner")

        RoomSettingsLauncher.open(app)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(RoomSettingsActivity::class.java.name, opened.component?.className)
        val settings = Robolectric.buildActivity(RoomSettingsActivity::class.java, opened).setup().get()
        assertTrue("labels never loaded", idleUntil { settings.viewModel.labels.value.isNotEmpty() })

        // Name the room in its input dialog; clicks within 1 s of the last are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(settings.binding.layoutRoomName.performClick())
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.etInput).setText(name)
        nameDialog.findViewById<View>(R.id.tvSave).performClick()
        assertEquals(name, settings.binding.tvRoomNameValue.text.toString())

        if (play != null) {
            // Type Play from the type sheet, then the game from the play sheet.
            ChatTestSession.click(settings.binding.layoutRoomType)
            val types = RoomTestSupport.dialogWith(R.id.ivCheck)!!
            // The sheet shows each type's icon, in the order of the labels (its container, not the
            // bottom sheet's own view of that id).
            val sheet = types.findViewById<View>(R.id.tvSave).parent as ViewGroup
            val cells = sheet.findViewById<ViewGroup>(R.id.container).children
                .flatMap { (it as ViewGroup).children }.filter { it.hasOnClickListeners() }.toList()
            ChatTestSession.click(cells[settings.visibleTypeLabels().indexOfFirst { it.title == "Play" }])
            ChatTestSession.click(types.findViewById(R.id.tvSave))
            ChatTestSession.click(settings.binding.layoutRoomPlay)
            val plays = RoomTestSupport.dialogWith(R.id.btnApply)!!
            assertTrue("no games", idleUntil { RoomTestSupport.itemWithText(plays.findViewById(R.id.rvPlays), play) != null })
            PlayTestSupport.tapText(plays, play)
            ChatTestSession.click(plays.findViewById(R.id.btnApply))
            assertEquals(play, settings.binding.tvRoomPlayValue.text.toString())
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(settings.binding.btnGoLive.performClick())
        assertTrue("settings never closed", idleUntil { settings.isFinishing })

        val roomIntent = shadowOf(app).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, roomIntent.component?.className)
        return roomIntent
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
