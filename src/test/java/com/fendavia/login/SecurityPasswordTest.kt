/*
 * Walks VerifySecurityPasswordActivity through three modes against the backend. With no security
 * password it records a route to face auth and finishes. Started with a security token extra, it
 * shows the set title and needs two matching entries. Once a password is stored, it opens in
 * verify mode. The account is first signed in through LoginRepository, so the screen's calls run
 * as that user. confirm waits out the click throttle, types the entries and presses confirm, then
 * lets the looper run so the reply lands before the next assertion.
 */
package com.fendavia.login

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.RouteRecorder
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.R
import com.fendavia.data.base.ApiResult
import com.fendavia.login.activity.VerifySecurityPasswordActivity
import com.fendavia.login.data.repository.LoginRepository
import kotlinx.coroutines.runBlocking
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

/** The security (trade) password: none → face auth; set with its token; verify, then change. */
@RunWith(AndroidJUnit4::class)
class SecurityPasswordTest {

    private val routes = RouteRecorder()

    @After
    fun tearDown() {
        routes.stop()
    }

    @Test
    fun noPassword_detoursToFaceAuth_thenSetAndVerify() {
        // The nanoTime suffix keeps the mail unique, since the backend is started per class and
        // its accounts outlive a single test.
        val mail = "trade.${System.nanoTime()}@example.com"
        val account = TestBackend.state().createAccount(mail).apply { password = "login12345" }
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "login12345") } is ApiResult.Success)

        // None set yet: the screen sends the user to face auth and closes.
        routes.start()
        val first = Robolectric.buildActivity(VerifySecurityPasswordActivity::class.java).setup().get()
        assertTrue(idleUntil { first.isFinishing })
        assertEquals(listOf("/mine/face_auth"), routes.paths)

        // Face auth hands back a security token: set mode, two matching 6-digit entries.
        val withToken = Intent(ApplicationProvider.getApplicationContext(), VerifySecurityPasswordActivity::class.java)
            .putExtra("extra_security_token", TestBackend.state().issueSecurityToken(account.id))
        val set = Robolectric.buildActivity(VerifySecurityPasswordActivity::class.java, withToken).setup().get()
        assertEquals(set.getString(R.string.security_password_set_title), set.binding.tvTitle.text.toString())
        confirm(set, "246810", "246811")
        // 246810 and 246811 differ only in the last digit, so this pass must end in the mismatch
        // toast and leave the screen open for the retry.
        assertEquals(set.getString(R.string.security_password_confirm_mismatch), ShadowToast.getTextOfLatestToast())
        confirm(set, "246810", "246810")
        assertTrue(idleUntil { set.isFinishing })
        assertEquals(set.getString(R.string.security_password_set_success), ShadowToast.getTextOfLatestToast())
        assertEquals("246810", TestBackend.state().account(account.id).securityCode)

        // Now one exists: verify mode; a wrong one is refused, the right one opens set mode.
        val verify = Robolectric.buildActivity(VerifySecurityPasswordActivity::class.java).setup().get()
        assertTrue(idleUntil { !verify.binding.layoutConfirm.isShown && verify.binding.etPassword.isShown })
        // Cleared so that the wait below sees only a toast raised by the wrong entry, not the
        // set-success toast left from before.
        ShadowToast.reset()
        confirm(verify, "135790")
        assertTrue("no refusal shown", idleUntil { ShadowToast.getLatestToast() != null })
        confirm(verify, "246810")
        assertTrue(idleUntil { verify.binding.tvTitle.text.toString() == verify.getString(R.string.security_password_set_title) })
    }

    private fun confirm(activity: VerifySecurityPasswordActivity, password: String, again: String? = null) {
        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        activity.binding.etPassword.setText(password)
        again?.let { activity.binding.etConfirm.setText(it) }
        assertTrue(activity.binding.btnConfirm.performClick())
        // The condition is never true, so this only lets the looper run until idleUntil gives up
        // at its 1_000 limit; the returned value is ignored.
        idleUntil(1_000) { false }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
