package com.fendavia.chat

import android.content.ContextWrapper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.activity.SplashActivity
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.dialog.ReviewModeSwitchSheet
import com.fendavia.message.ChatTestSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The server lifts the review state by an IM push; home offers the restart, which relaunches the app. */
@RunWith(AndroidJUnit4::class)
class ReviewModeSwitchTest {

    @Test
    fun userStatusPush_leavesReviewMode_andRestartRelaunches() {
        val account = ChatTestSession.account("reviewed")
        ChatTestSession.signIn(account, im = true)
        MmkvAccountStore.putInReview(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        TestBackend.state().im().postC2CCustom(account.id.toString(), null, """{"type":62}""")

        // Home may show other dialogs meanwhile (the daily check-in of a new account), and home
        // pages that earlier tests left open show their own offer.
        var sheet: ReviewModeSwitchSheet? = null
        assertTrue("no restart offer", idleUntil {
            sheet = ShadowDialog.getShownDialogs().filterIsInstance<ReviewModeSwitchSheet>().firstOrNull { it.isShowing && (it.context as ContextWrapper).baseContext === home }
            sheet != null
        })
        assertFalse(MmkvAccountStore.inReview)
        ChatTestSession.click(sheet!!.findViewById<View>(R.id.btnRestart))
        assertEquals(SplashActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
