package com.fendavia.message

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.task.TaskCompleteDialog
import com.fendavia.chat.task.TaskCompletePopupCoordinator
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.installAgain
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.activity.HomeActivity
import com.fendavia.stubserver.MessageApi
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** M13: the server's IM pushes over any page: the task-complete popup, and a log request answered with an upload. */
@RunWith(AndroidJUnit4::class)
class GlobalPushTest {

    @Test
    fun pushesOnHome_taskPopupAndLogUpload() {
        installAgain(TaskCompletePopupCoordinator) { TaskCompletePopupCoordinator.install(it) }
        val me = ChatTestSession.account("Pushed Pat")
        ChatTestSession.signIn(me, im = true)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val im = TestBackend.state().im()
        // Home logs into IM (and joins the broadcast group the config names).
        assertTrue("common group never joined", idleUntil { me.id.toString() in im.groupMembers(COMMON_GROUP) })

        im.postC2CCustom(
            me.id.toString(), null,
            """{"type":32,"taskId":5,"taskName":"Send 3 gifts","rewards":50,"rewardsType":1,"showNotice":true}""",
        )
        assertTrue("no task popup", idleUntil {
            ShadowDialog.getShownDialogs().filterIsInstance<TaskCompleteDialog>().any {
                it.isShowing && it.findViewById<TextView>(R.id.tvTaskName).text.contains("Send 3 gifts")
            }
        })

        val logs = MessageApi.logs(TestBackend.state())
        val request = logs.request(me.id, 100000)
        assertTrue("log never uploaded", idleUntil { logs.path(request) != null })
    }

    companion object {
        const val COMMON_GROUP = "@common#stub-world"

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
