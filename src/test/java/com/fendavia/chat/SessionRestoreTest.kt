package com.fendavia.chat

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.activity.SplashActivity
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.AccountSession
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.login.activity.LoginActivity
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.HomeActivity
import com.fendavia.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Session restore on the splash (good, rejected, unreachable → retry), and the token-invalid logout. */
@RunWith(AndroidJUnit4::class)
class SessionRestoreTest {

    @Test
    fun goodSession_opensHome() {
        signIn()
        assertEquals(HomeActivity::class.java.name, splashTarget())
    }

    @Test
    fun rejectedSession_isClearedAndOpensLogin() {
        signIn()
        // Keeps the same user id and swaps only the token, so the token alone decides whether the
        // splash goes to login.
        MmkvAccountStore.saveSession(AccountSession(accessToken = "revoked-token", userId = 10000001L))
        assertEquals(LoginActivity::class.java.name, splashTarget())
        assertTrue("the stale session stayed", MmkvAccountStore.accessToken.isNullOrBlank())
    }

    @Test
    fun unreachableServer_showsRetryDialog_thenRetryGoesHome() {
        signIn()
        val state = TestBackend.state()
        // Stops the shared server but keeps its state object, so the restart on the same port
        // serves the same accounts and the session signed in above still holds.
        TestBackend.server.stop()
        var restarted: StubServer? = null
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertTrue("no retry dialog", idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            val dialog = ShadowDialog.getLatestDialog()
            restarted = StubServer.start(TestBackend.PORT, state)
            // Advances the looper clock 1.1 s between the restart and the tap on the dialog's
            // retry button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            assertTrue(dialog.findViewById<TextView>(R.id.tvRetry).performClick())
            var next: Intent? = null
            assertTrue("retry never left", idleUntil { next = shadowOf(splash).nextStartedActivity; next != null })
            assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        } finally {
            // If the test failed before the restart, the server is brought back anyway, because
            // every later test class in this JVM expects something listening on TestBackend.PORT.
            if (restarted == null) StubServer.start(TestBackend.PORT, state)
        }
    }

    private fun signIn() {
        assertTrue(runBlocking { LoginRepository().passwordLogin(10000001L, "alice12345") } is ApiResult.Success)
    }

    private fun splashTarget(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // idleUntil gives up after its default 10 s of real time and returns false, so a splash
        // that never moves on fails here instead of hanging.
        assertTrue("splash never left", idleUntil { next = shadowOf(splash).nextStartedActivity; next != null })
        return next!!.component!!.className
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
