package com.fendavia.login

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.RouteRecorder
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.login.activity.EmailLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Email code login on EmailLoginActivity against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class EmailLoginTest {

    private val routes = RouteRecorder()

    @After
    fun tearDown() {
        routes.stop()
    }

    @Test
    fun newMail_getCodeCountsDown_loginWithMailedCodeGoesToCompleteProfile() {
        // Started before the screen is built, so its first navigation is recorded for
        // routes.paths.first().
        routes.start()
        // nanoTime makes the address unused on each run in this JVM, so the login signs up a new
        // account.
        val mail = "newcomer.${System.nanoTime()}@example.com"
        val activity = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        val b = activity.binding

        b.etEmail.setText(mail)
        // The button ignores a press within 1 s of the last one (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.tvGetCode.performClick())
        assertTrue("no countdown", idleUntil { b.tvGetCode.text.toString() == "Resend in 60s" })
        assertFalse(b.tvGetCode.isEnabled)

        val code = TestBackend.state().lastMailCode(mail)
        assertNotNull("the stand-in issued no code", code)
        b.etCode.setText(code)
        assertTrue(b.btnLogin.isEnabled)
        assertTrue(b.btnLogin.performClick())

        assertTrue("login never left the screen", idleUntil { activity.isFinishing })
        val account = TestBackend.state().accountByMail(mail)
        assertNotNull("no account signed up", account)
        assertEquals(account.id, MmkvAccountStore.userId)
        assertEquals(account.id, TestBackend.state().userIdForToken(MmkvAccountStore.accessToken))
        // A new account is routed to profile completion, not to /main/home as the seed account in
        // AccountLoginTest is.
        assertEquals("/login/complete_profile", routes.paths.first())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
