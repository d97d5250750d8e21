package com.fendavia.room

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomSettingsActivity
import com.fendavia.room.activity.RoomSettingsLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** R1: create my room from room settings (name, type, seats) and go live into its room screen. */
@RunWith(AndroidJUnit4::class)
class RoomCreateTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun goLive_createsMyRoom_andOpensItsScreen() {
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
        nameDialog.findViewById<EditText>(R.id.etInput).setText("Evening chat")
        nameDialog.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Evening chat", settings.binding.tvRoomNameValue.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(settings.binding.btnGoLive.performClick())
        assertTrue("settings never closed", idleUntil { settings.isFinishing })

        val roomIntent = shadowOf(app).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, roomIntent.component?.className)
        val room = Robolectric.buildActivity(RoomActivity::class.java, roomIntent).setup().get()
        assertTrue("room title never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Evening chat" })
        // The default seat option of the settings page is 36 seats.
        assertEquals(36, room.binding.rvMic.adapter?.itemCount)
        assertEquals(roomIntent.getLongExtra("extra_room_id", 0L).toString(), room.binding.tvHostUserId.text.toString())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
