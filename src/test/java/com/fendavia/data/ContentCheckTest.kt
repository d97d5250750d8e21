package com.fendavia.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.chat.testing.TestBackend
import com.fendavia.data.base.ApiResult
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.YidunCheckRepository
import com.fendavia.login.data.repository.LoginRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith

/** Text moderation through YidunCheckRepository; an image check answers a record id (its verdict follows over IM). */
@RunWith(AndroidJUnit4::class)
class ContentCheckTest {

    /** Signed out again, so later test classes in this JVM start without this session. */
    @After
    fun signOut() {
        MmkvAccountStore.clear()
    }

    @Test
    fun cleanTextPasses_blockedWordIsRejected_imageCheckGetsARecord() {
        // A failed login fails the test here, before any check is made.
        assertTrue(runBlocking { LoginRepository().passwordLogin(10000001L, "alice12345") } is ApiResult.Success)
        val repository = YidunCheckRepository()
        assertEquals(ApiResult.Success(true), runBlocking { repository.checkText("Good evening everyone", ImageCheckFrom.CHAT_TEXT) })
        // A blocked word gives Success(false), not a failure result: the call itself worked, and
        // the verdict is the payload.
        assertEquals(ApiResult.Success(false), runBlocking { repository.checkText("free PORN here", ImageCheckFrom.CHAT_TEXT) })
        val record = runBlocking { repository.checkImage("https://example.com/user/1/chat/a.jpg", ImageCheckFrom.CHAT_IMAGE) }
        // A non-Success answer fails on this cast, not on the assertion; any positive id passes.
        assertTrue((record as ApiResult.Success).data > 0)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
