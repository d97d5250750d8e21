package com.fendavia.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.LiveDetectActivity
import com.fendavia.main.face.FaceAuthViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Face auth status, photo upload and comparison, liveness on LiveDetectActivity, then the
 * liveness result, against the backend stand-in. (FaceAuthActivity, which joins these on screen,
 * waits in pending/ for the room area's launchers.)
 */
@RunWith(AndroidJUnit4::class)
class FaceAuthFlowTest {

    /** Signed out again, so later test classes in this JVM start without this session. */
    @After
    fun signOut() {
        MmkvAccountStore.clear()
    }

    @Test
    fun status_photo_liveness_verifiesTheAccount() {
        val account = TestBackend.state().createAccount("face.${System.nanoTime()}@example.com").apply { password = "face12345" }
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "face12345") } is ApiResult.Success)
        val viewModel = FaceAuthViewModel()
        val businessIds = mutableListOf<String>()
        val certified = mutableListOf<String>()
        viewModel.viewModelScope.launch { viewModel.startLiveness.collect { businessIds += it } }
        viewModel.viewModelScope.launch { viewModel.authSuccess.collect { certified += it } }

        // Status: no face yet, attempts left for both checks.
        viewModel.loadStatus()
        assertTrue(idleUntil { viewModel.state.value.faceCheckCount != null })
        assertEquals(null, viewModel.state.value.faceUrl)
        assertTrue(viewModel.state.value.faceCheckCount!! > 0 && viewModel.state.value.livepersonCount!! > 0)

        // The photo is uploaded through the COS stand-in, compared, and liveness is asked for.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val photo = File(app.cacheDir, "face.jpg").apply { writeBytes(ByteArray(4096) { (it * 7).toByte() }) }
        viewModel.submitPhoto(Uri.fromFile(photo))
        assertTrue("liveness never started", idleUntil { businessIds.isNotEmpty() })
        assertTrue(account.faceUrl!!.startsWith("/user/${account.id}/face/"))

        // Liveness: the detector passes and the page hands back its token.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
        val intent = Intent(app, LiveDetectActivity::class.java).putExtra(LiveDetectActivity.EXTRA_BUSINESS_ID, businessIds.first())
        val detect = Robolectric.buildActivity(LiveDetectActivity::class.java, intent).setup().get()
        assertTrue("detection never finished", idleUntil { detect.isFinishing })
        val result = shadowOf(detect)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        viewModel.submitLiveperson(result.resultIntent.getStringExtra(LiveDetectActivity.EXTRA_TOKEN)!!)

        assertTrue("liveness result never accepted", idleUntil { certified.isNotEmpty() })
        assertTrue(TestBackend.state().account(account.id).faceChecked)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
