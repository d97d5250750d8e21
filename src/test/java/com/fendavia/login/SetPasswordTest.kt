/*
 * Signs a new account in through LoginRepository, then opens SetPasswordActivity and requests a
 * mail code. The test reads that code back from the backend state and uses it to set a new
 * password. The confirm button's enabled state is checked on both sides of the password length
 * rule. The test ends once the screen finishes, comparing the success toast and the password the
 * backend now stores.
 */
package com.fendavia.login

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.data.base.ApiResult
import com.fendavia.login.activity.SetPasswordActivity
import com.fendavia.login.data.repository.LoginRepository
import kotlinx.coroutines.runBlocking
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

/** Set the login password with a mailed code on SetPasswordActivity, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class SetPasswordTest {

    @Test
    fun mailedCode_setsNewPassword() {
        // The screen is reached from account security, signed in; the mail must be the bound one.
        val mail = "setter.${System.nanoTime()}@example.com"
        val account = TestBackend.state().createAccount(mail).apply { password = "oldpass123" }
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "oldpass123") } is ApiResult.Success)
        val activity = Robolectric.buildActivity(SetPasswordActivity::class.java).setup().get()
        val b = activity.binding

        b.etEmail.setText(mail)
        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.tvGetCode.performClick())
        // The get-code view turning disabled marks that the request went out and the countdown
        // began; the code is read from the backend only after that.
        assertTrue("no countdown", idleUntil { !b.tvGetCode.isEnabled })

        b.etCode.setText(TestBackend.state().lastMailCode(mail))
        b.etPassword.setText("short")
        // With the mail and code already filled, the 5-character password is the only thing
        // keeping confirm off, and the 10-character one turns it on.
        assertFalse("a 5-character password is accepted", b.btnConfirm.isEnabled)
        b.etPassword.setText("newpass123")
        assertTrue(b.btnConfirm.isEnabled)
        assertTrue(b.btnConfirm.performClick())

        assertTrue("the screen never closed", idleUntil { activity.isFinishing })
        assertEquals(activity.getString(com.fendavia.core.R.string.set_password_success), ShadowToast.getTextOfLatestToast())
        assertEquals("newpass123", TestBackend.state().accountByMail(mail).password)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
