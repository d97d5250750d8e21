package com.fendavia.login

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.RouteRecorder
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.login.activity.AccountLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Account (ID) + password login on AccountLoginActivity against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class AccountLoginTest {

    private val routes = RouteRecorder()

    @After
    fun tearDown() {
        routes.stop()
    }

    @Test
    fun seedAccountAndPassword_savesSessionAndGoesHome() {
        routes.start()
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()

        login(activity, "10000001", "alice12345")

        assertTrue("login never left the screen", idleUntil { activity.isFinishing })
        assertEquals(10000001L, MmkvAccountStore.userId)
        val token = MmkvAccountStore.accessToken
        assertFalse(token.isNullOrBlank())
        assertEquals("the stand-in's session for that user", 10000001L, TestBackend.state().userIdForToken(token))
        assertEquals("/main/home", routes.paths.first())
        assertFalse(activity.binding.tvPasswordError.isShown)
    }

    @Test
    fun wrongPassword_showsErrorThenLocksAfterTenFailures() {
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()

        login(activity, "10000002", "not-bobs-pass")
        assertTrue("no password error shown", idleUntil { activity.binding.tvPasswordError.isShown })
        assertEquals("Incorrect password", activity.binding.tvPasswordError.text.toString())
        assertFalse(activity.isFinishing)

        // Nine more failures: the tenth locks the id for 15 minutes (LoginLockManager).
        repeat(9) { login(activity, "10000002", "not-bobs-pass${it}") }
        assertTrue("no lock message", idleUntil { ShadowToast.getTextOfLatestToast() == "Locked" })

        // Even the right password is refused locally while the lock holds.
        ShadowToast.reset()
        login(activity, "10000002", "bob1234567")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Locked" })
        idleUntil(1_000) { false }
        assertFalse(activity.isFinishing)
        assertTrue(MmkvAccountStore.userId != 10000002L)
    }

    /** Types the id and password into the screen's fields and presses its login button. */
    private fun login(activity: AccountLoginActivity, id: String, password: String) {
        // The button ignores a press within 1 s of the last one (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        activity.binding.etUserId.setText(id)
        activity.binding.etPassword.setText(password)
        assertTrue(activity.binding.btnLogin.isEnabled)
        assertTrue(activity.binding.btnLogin.performClick())
        // Each attempt's answer arrives before the next one (the error flag or a toast or leaving).
        idleUntil(3_000) { activity.binding.tvPasswordError.isShown || ShadowToast.getLatestToast() != null || activity.isFinishing }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
