package com.fendavia.main.home

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.attribution.OpenInstallManager
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.invitation.InvitationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** I1 and B9: a host invitation from a wake-up link is bound, shows on home; accepting joins the agency. */
@RunWith(AndroidJUnit4::class)
class HomeInvitationTest {

    @Test
    fun hostInvitation_acceptJoinsAgency() {
        val agent = TestBackend.state().createAccount("agent.${System.nanoTime()}@example.com")
        val me = signInNewUser("Invited Ivy")
        CheckInAutoStore.markHandledToday()
        // The wake-up link as the splash screen receives it, handed on once signed in.
        OpenInstallManager.handleWakeUpIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("fendavia://invite?id=${agent.id}&type=1&name=Agent%20Ann"))
        )
        OpenInstallManager.init(ApplicationProvider.getApplicationContext())
        Robolectric.buildActivity(HomeActivity::class.java).setup()

        var dialog: InvitationDialog? = null
        assertTrue("no invitation shown", idleUntil {
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<InvitationDialog>().firstOrNull { it.isShowing }
            dialog != null
        })
        val view = dialog!!.window!!.decorView
        assertNotNull(shownText(view, "Agent Ann"))
        assertNotNull(shownText(view, "Invitation ID: ${agent.id}"))

        tapText(view, "Accept")

        assertTrue("invitation still open", idleUntil { !dialog!!.isShowing })
        assertEquals(agent.id, TestBackend.state().account(me.id).agentId)
        assertEquals("the link's invitation was not bound", agent.id, TestBackend.state().account(me.id).invitedBy)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
