/*
 * Drives MyInfoStore.refreshThrottled against the test backend using Robolectric's shadow clock. A
 * refresh 61 s after any earlier mark succeeds. One 30 s later returns null and leaves the header
 * as it was. One a further 31 s on picks up the new nickname from the server.
 */
package com.fendavia.main.mine

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.data.base.ApiResult
import com.fendavia.main.home.signInNewUser
import com.fendavia.main.mine.data.MyInfoStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The cached profile refreshes at most once a minute; a change on the server shows after that. */
@RunWith(AndroidJUnit4::class)
class MyInfoStoreThrottleTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun throttledRefreshWaitsAMinute() {
        val me = signInNewUser("Before")
        // Past any throttle mark an earlier test left in this process.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        assertTrue(runBlocking { MyInfoStore.refreshThrottled() } is ApiResult.Success)
        assertEquals("Before", MyInfoStore.cachedHeader()?.nickname)

        // Only the server-side record changes here, so the cached header still holds the old
        // nickname until a refresh gets through.
        synchronized(TestBackend.state()) { me.nickname = "After" }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        // This call comes 30 s after a successful refresh, which is inside the minute, so the
        // result is null rather than an ApiResult.
        assertNull(runBlocking { MyInfoStore.refreshThrottled() })
        assertEquals("Before", MyInfoStore.header.value?.nickname)

        // 30 + 31 = 61 s have passed since the last successful refresh, which is past the
        // one-minute window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31))
        assertTrue(runBlocking { MyInfoStore.refreshThrottled() } is ApiResult.Success)
        assertEquals("After", MyInfoStore.header.value?.nickname)
    }
}
