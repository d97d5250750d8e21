/*
 * Drives two invitation paths end to end against the test backend. In the first, a user is signed
 * in and the wake-up link is handed to OpenInstallManager before init. HomeActivity must then show
 * an InvitationDialog naming the agent, and tapping Accept must set both agentId and invitedBy on
 * the user's account to the agent's id. In the second, the stored account is cleared and the link
 * is resolved through the package manager to SplashActivity. The user then logs in on
 * AccountLoginActivity before HomeActivity opens, and the dialog must still appear with the link's
 * name.
 */
package com.fendavia.main.home

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.activity.SplashActivity
import com.fendavia.chat.attribution.OpenInstallManager
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.login.activity.AccountLoginActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A host invitation from a wake-up link is bound, shows on home; accepting joins the
 * agency. A link opened before an existing user's login reaches home after that login.
 */
@RunWith(AndroidJUnit4::class)
class HomeInvitationTest {

    @Test
    fun hostInvitation_acceptJoinsAgency() {
        // The agent is a fresh account whose email is made unique by nanoTime, so its id is new on
        // every run and can be matched exactly.
        val agent = TestBackend.state().createAccount("agent.${System.nanoTime()}@example.com")
        val me = signInNewUser("Invited Ivy")
        // Keeps today's automatic check-in from running when home opens, so the invitation is what
        // home shows.
        CheckInAutoStore.markHandledToday()
        // The wake-up link as the splash screen receives it, handed on once signed in.
        OpenInstallManager.handleWakeUpIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("fendavia://invite?id=${agent.id}&type=1&name=Agent%20Ann"))
        )
        // The link is handed over first and init follows. This matches the second test, where the
        // splash screen gets the link before the login page starts init.
        OpenInstallManager.init(ApplicationProvider.getApplicationContext())
        Robolectric.buildActivity(HomeActivity::class.java).setup()

        var dialog: InvitationDialog? = null
        assertTrue("no invitation shown", idleUntil {
            // Only a dialog that is still showing counts, because getShownDialogs can also hold
            // dialogs that have since closed.
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<InvitationDialog>().firstOrNull { it.isShowing }
            dialog != null
        })
        val view = dialog!!.window!!.decorView
        // The name comes from the link's name parameter, with Agent%20Ann percent-decoded to Agent
        // Ann.
        assertNotNull(shownText(view, "Agent Ann"))
        assertNotNull(shownText(view, "Invitation ID: ${agent.id}"))

        tapText(view, "Accept")

        assertTrue("invitation still open", idleUntil { !dialog!!.isShowing })
        // Both fields must hold the agent's id: agentId reflects the acceptance, and invitedBy
        // reflects the binding of the link.
        assertEquals(agent.id, TestBackend.state().account(me.id).agentId)
        assertEquals("the link's invitation was not bound", agent.id, TestBackend.state().account(me.id).invitedBy)
    }

    @Test
    fun linkBeforeLogin_reachesAnExistingUserOnHomeAfterLogin() {
        val agent = TestBackend.state().createAccount("agent.${System.nanoTime()}@example.com")
        val me = signInNewUser("Returning Rae")
        CheckInAutoStore.markHandledToday()
        // The account stays on the backend while the app's stored account is cleared, so the user
        // has to log in again below.
        MmkvAccountStore.clear()
        val app = ApplicationProvider.getApplicationContext<Application>()

        // The link, tapped in a browser or a chat, starts the splash screen through the manifest.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("fendavia://invite?id=${agent.id}&type=1&name=Agent%20Bo"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(SplashActivity::class.java.name, target.name)
        // setClassName returns the same intent, now explicit, and it keeps the link's data and
        // browsable category.
        Robolectric.buildActivity(SplashActivity::class.java, link.setClassName(app, target.name)).setup()
        // What the login page's agreement starts.
        OpenInstallManager.init(app)

        val login = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()
        // Advances the main looper 1.1 s so the login click is not dropped by the one-second
        // repeat guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // Logs in with the new account's id and the password that signInNewUser gave it.
        login.binding.etUserId.setText(me.id.toString())
        login.binding.etPassword.setText("homepass123")
        assertTrue(login.binding.btnLogin.performClick())
        assertTrue("login never left the screen", idleUntil { login.isFinishing })
        // Robolectric records started activities without launching them, so once login finishes,
        // HomeActivity is built by hand.
        Robolectric.buildActivity(HomeActivity::class.java).setup()

        assertTrue("no invitation shown", idleUntil {
            // Passes only for a showing dialog that displays this link's name, Agent Bo.
            ShadowDialog.getShownDialogs().filterIsInstance<InvitationDialog>()
                .any { it.isShowing && shownText(it.window!!.decorView, "Agent Bo") != null }
        })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
