/*
 * An owner's rename travels from the room page to its settings page and back. Each page is built
 * by hand from the intent read off a shadow, since Robolectric only records started activities.
 * The room's controller is kept so the page can be sent to the background and later resumed, which
 * is when it is expected to show the saved name.
 */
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
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.activity.RoomSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.fendavia.core.R as CoreR

/** The owner edits the room from the more menu's "Room settings"; Save closes it, the room shows the edit. */
@RunWith(AndroidJUnit4::class)
class RoomEditTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun ownerRenamesTheRoom_andTheRoomShowsTheNewName() {
        val roomId = RoomTestSupport.ownersRoom("Old name here").second
        val app = ApplicationProvider.getApplicationContext<Application>()
        RoomLauncher.open(app, roomId)
        // The controller, not only the activity, is kept so the page's lifecycle can be driven
        // below.
        val roomPage = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val room = roomPage.get()
        assertTrue("room never shown", idleUntil { room.binding.tvRoomTitle.text.toString() == "Old name here" })

        RoomTestSupport.tapMore(room, CoreR.string.room_more_room_setting)
        // The settings page is started from the room activity, so its intent is read from the
        // room's shadow.
        val intent = shadowOf(room).nextStartedActivity
        // The room page goes to the background while its settings page is in front.
        roomPage.pause().stop()
        val settings = Robolectric.buildActivity(RoomSettingsActivity::class.java, intent).setup().get()
        val b = settings.binding
        assertTrue("detail never shown", idleUntil { b.tvRoomNameValue.text.toString() == "Old name here" })
        // Saving needs the room types: before they are loaded it only loads them again.
        assertTrue("types never loaded", idleUntil { settings.viewModel.labels.value.isNotEmpty() })

        // Each click waits 1.1 s first, past the page's 1 s click guard, or the click could be
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.layoutRoomName.performClick())
        val nameDialog = RoomTestSupport.dialogWith(R.id.etInput)!!
        nameDialog.findViewById<EditText>(R.id.etInput).setText("New name here")
        nameDialog.findViewById<View>(R.id.tvSave).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // Here the go-live button acts as Save: the page is expected to finish and show the saved
        // toast.
        assertTrue(b.btnGoLive.performClick())

        assertTrue("settings never closed", idleUntil { settings.isFinishing })
        assertEquals(settings.getString(CoreR.string.room_edit_saved), ShadowToast.getTextOfLatestToast())
        // Only once it is restarted and resumed is the room expected to show the new name.
        roomPage.restart().resume()
        assertTrue("room kept the old name", idleUntil { room.binding.tvRoomTitle.text.toString() == "New name here" })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
