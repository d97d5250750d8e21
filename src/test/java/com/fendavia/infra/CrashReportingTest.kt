/*
 * Checks that the app start installed Bugly under SdkConfig.BUGLY_APP_ID. It then signs in a seed
 * account and refreshes MyInfoStore, and waits until Bugly's user id is that account's number. The
 * login comes before the refresh. The user id is polled with idleUntil rather than read once.
 */
package com.fendavia.infra

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.config.SdkConfig
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.mine.data.MyInfoStore
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** The Application installs Bugly (the real package); the signed-in user's number names the crash reports. */
@RunWith(AndroidJUnit4::class)
class CrashReportingTest {

    @Test
    fun appStart_installsBugly_myInfoNamesTheReportsUser() {
        // Nothing in this test installs Bugly, so a matching app id shows that the Application's
        // start did it.
        assertEquals(SdkConfig.BUGLY_APP_ID, CrashReport.getAppID())

        assertTrue(runBlocking { LoginRepository().passwordLogin(10000001L, "alice12345") } is ApiResult.Success)
        assertTrue(runBlocking { MyInfoStore.refresh() } is ApiResult.Success)
        // 10000001 is the account signed in above, compared as a String because getUserId answers
        // one.
        assertTrue(idleUntil { CrashReport.getUserId() == "10000001" })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
