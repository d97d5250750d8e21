package com.fendavia.main

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.main.activity.PrivilegeSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** F4: the privilege screen shows each permission's state, read again when it comes back. */
@RunWith(AndroidJUnit4::class)
class PrivilegeSettingsActivityTest {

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
}
