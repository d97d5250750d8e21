package com.fendavia.core

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.activity.SplashActivity
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.TaskRemovalWatchService
import com.fendavia.login.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The task-removal watch runs from the start; a swipe followed by a reopen keeps the process. */
@RunWith(AndroidJUnit4::class)
class TaskRemovalWatchTest {

    @Test
    fun watchStartsWithTheApp_andASwipeThenReopenDoesNotKill() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(TaskRemovalWatchService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val service = Robolectric.buildService(TaskRemovalWatchService::class.java).create().get()
        service.onTaskRemoved(null)
        splash.pause().stop().destroy()
        // The user comes back within the 2 s window, so the delayed check finds a new activity.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        assertSame(login, AppManager.current)
    }
}
