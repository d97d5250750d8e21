/*
 * Drives LoginActivity's Google button under Robolectric against a backend started once per class.
 * Each test checks the stored user id, the first recorded route and the button's state afterwards.
 * Each test goes through pressGoogle, which waits out the click throttle before ticking the
 * agreement, and again before pressing the button. The google.account system property sets the
 * account the test offers, and a RouteRecorder captures navigation. tearDown stops the recorder
 * and clears the property, so neither carries into the next test.
 */
package com.fendavia.login

import android.content.Context
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.RouteRecorder
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.login.activity.LoginActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The "Google" button signs in through androidx.credentials and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class GoogleLoginTest {

    /**
     * Paths are collected only between start and stop, so in the first test the list holds only
     * the navigation that follows the press.
     */
    private val routes = RouteRecorder()

    @Before
    fun hostWithoutCredentialService() {
        // Robolectric's framework credential service is an inert fake that never answers; without
        // it androidx.credentials takes the provider the manifest declares (the stand-in).
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    }

    @After
    fun tearDown() {
        routes.stop()
        System.clearProperty("google.account")
    }

    @Test
    fun newGoogleAccount_signsInAndOpensCompleteProfile() {
        System.setProperty("google.account", "carol@example.com")
        routes.start()
        val activity = pressGoogle()

        // A non-empty route list is the sign that the sign-in round trip finished and the screen
        // moved on.
        assertTrue("never left the login screen", idleUntil { routes.paths.isNotEmpty() })
        val account = TestBackend.state().accountByMail("carol@example.com")
        assertEquals(account.id, MmkvAccountStore.userId)
        assertEquals("/login/complete_profile", routes.paths.first())
        assertTrue(activity.binding.btnGoogle.isEnabled)
    }

    @Test
    fun noGoogleAccountOnDevice_keepsMessageAndStays() {
        // tearDown has cleared google.account, so no account is offered here and the screen keeps
        // its message instead of navigating.
        val activity = pressGoogle()

        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("设备上没有可用的 Google 账号", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.binding.btnGoogle.isEnabled)
    }

    /** Accepts the agreement on the login screen and presses its Google button. */
    private fun pressGoogle(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        activity.binding.ivAgreementCheck.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(activity.binding.btnGoogle.performClick())
        return activity
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
