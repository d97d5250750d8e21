package com.fendavia.chat

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.activity.SplashActivity
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.login.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** With no stored session: the Application from the manifest, the splash, then the login screen. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {

    @Test
    fun coldStartWithoutSession_showsSplashThenLoginWithItsButtons() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is LivoApplication)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shadowSplash = shadowOf(splash)
        var next: android.content.Intent? = null
        assertTrue("splash never left", idleUntil { next = shadowSplash.nextStartedActivity; next != null })
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        val labels = listOf(login.binding.btnGoogle, login.binding.btnLoginEmail, login.binding.btnLoginId)
            .map { shownTexts(it).single() }
        assertEquals(listOf("Google", "Email", "Account"), labels)
    }

    companion object {
        /**
         * The Application fetches the server's config once per process, at its first start, and
         * this class starts first: the backend is up for it, as for every later start.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
