package com.fendavia.main

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.config.PrivilegeSettingsStore
import com.fendavia.main.activity.PrivilegeSettingsActivity
import com.fendavia.message.ChatTestSession
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.manager.CurrentRoomManager
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The privilege screen shows each permission's state, read again when it comes back; with
 * "Keep audio playing in the background" off, a room's sound stops while the app is in the
 * background.
 */
@RunWith(AndroidJUnit4::class)
class PrivilegeSettingsActivityTest {

    /** The setting is kept for the whole process: the next test starts with it on. */
    @After
    fun keepAudioBackOn() {
        PrivilegeSettingsStore.keepAudioPlayingInBackground = true
    }

    @Test
    fun showsPermissionStates_andRereadsThemOnResume() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val controller = Robolectric.buildActivity(PrivilegeSettingsActivity::class.java).setup()
        val b = controller.get().binding
        val on = app.getString(com.fendavia.core.R.string.privilege_status_on)
        val off = app.getString(com.fendavia.core.R.string.privilege_status_off)
        assertEquals(off, b.tvMicrophoneStatus.text.toString())
        assertEquals(off, b.tvCameraStatus.text.toString())

        // Granted in system settings while the screen is paused.
        controller.pause()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        controller.resume()
        assertEquals(on, b.tvMicrophoneStatus.text.toString())
        assertEquals(off, b.tvCameraStatus.text.toString())
    }

    @Test
    fun keepAudioOff_roomMutedOnlyWhileInBackground() {
        val (_, roomId) = RoomTestSupport.ownersRoom("Late talk")
        val settings = Robolectric.buildActivity(PrivilegeSettingsActivity::class.java).setup()
        ChatTestSession.click(settings.get().binding.switchKeepAudio)
        settings.pause().stop().destroy()
        // The room opened as RoomTestSupport.openRoom does, keeping its controller for the Home key.
        val app = ApplicationProvider.getApplicationContext<Application>()
        RoomLauncher.open(app, roomId)
        val room = Robolectric.buildActivity(RoomActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val engine = RtcEngine.create(RtcEngineConfig())
        assertTrue("room voice never joined", idleUntil { engine.currentChannel == roomId.toString() })
        assertFalse(engine.isAllRemoteAudioMuted)

        // Home: the app goes to the background, then comes back.
        room.pause().stop()
        assertTrue(engine.isAllRemoteAudioMuted)
        room.restart().resume()
        assertFalse(engine.isAllRemoteAudioMuted)
        // The room's own hear-mute choice is as the user left it.
        assertFalse(CurrentRoomManager.hearMuted)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
