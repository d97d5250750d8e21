package com.fendavia.room

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.activity.RoomSettingsActivity
import com.fendavia.room.manager.CurrentRoomManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** R2: the owner edits the room in room settings (as the more menu's "Room setting" opens it). */
@RunWith(AndroidJUnit4::class)
class RoomEditTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun ownerRenamesTheRoom_andTheRoomShowsTheNewName() {
        val roomId = RoomTestSupport.ownersRoom("Old name here").second
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = Intent(app, RoomSettingsActivity::class.java).putExtra("extra_room_id", roomId)
        val settings = Robolectric.buildActivity(RoomSettingsActivity::class.java, intent).setup().get()
        val b = settings.binding
        assertTrue("detail never shown", idleUntil { b.tvRoomNameValue.text.toString() == "Old name here" })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.layoutRoomName.performClick())
        val nameDialog = RoomTestSupport.dialogWith(R.id.etInput)!!
        nameDialog.findViewById<EditText>(R.id.etInput).setText("New name here")
        nameDialog.findViewById<View>(R.id.tvSave).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.btnGoLive.performClick())

        // The saved name is what the room screen shows from then on.
        assertTrue("edit never saved", idleUntil { CurrentRoomManager.roomTitle == "New name here" })
        settings.finish()
        RoomTestSupport.openRoom(roomId, "New name here")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
