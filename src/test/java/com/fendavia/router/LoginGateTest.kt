/*
 * A Robolectric test that asking the router for a protected path while logged out starts the login
 * activity and no other. It clears the account store, navigates to the path, and reads the
 * activities the application started, in order.
 */
package com.fendavia.router

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.login.activity.LoginActivity
import com.fendavia.router.manager.RouterManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** A protected page asked for while logged out opens the login page instead (LoginInterceptor). */
@RunWith(AndroidJUnit4::class)
class LoginGateTest {

    @Test
    fun protectedPathWhileLoggedOut_opensLoginMain() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Clearing the store is what makes the session logged out.
        MmkvAccountStore.clear()

        RouterManager.navigate(app, "/main/search")

        val shadowApp = shadowOf(app)
        var started: android.content.Intent? = null
        // Each call to nextStartedActivity takes the next recorded intent off the queue, so the
        // first intent is polled until it exists.
        assertTrue("nothing opened", idleUntil { started = shadowApp.nextStartedActivity; started != null })
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        // A second read giving null proves the protected page itself was never started.
        assertEquals("only the login page opens", null, shadowApp.nextStartedActivity)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
