package com.fendavia.message

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.fendavia.chat.databinding.FragmentChatBinding
import com.fendavia.message.activity.ChatActivity
import com.fendavia.message.fragment.ChatFragment
import com.fendavia.message.util.ImChatNavigator
import org.robolectric.Robolectric
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.data.base.ApiResult
import com.fendavia.im.ImManager
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.stubserver.Account
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Sign-in and IM login for the messages tests, the way the app reaches them after a login. */
object ChatTestSession {

    /** A new account on the backend stand-in. */
    fun account(name: String): Account =
        TestBackend.state().createAccount("$name.${System.nanoTime()}@example.com").apply {
            password = "secret123"
            nickname = name
        }

    /** Signs [account] in (session saved as after a login) and, with [im], logs it into IM. */
    fun signIn(account: Account, im: Boolean = false) {
        assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "secret123") } is ApiResult.Success)
        if (im) imLogin(account.id)
    }

    /** Logs this phone into IM as [userId], who is signed in, as the app does after a login. */
    fun imLogin(userId: Long) {
        // What MessageServiceImpl.loginImIfNeeded does once the config gave the SDKAppID.
        assertTrue(ImManager.init(BaseApplication.appContext, 1400000001))
        // A login an earlier test left in flight (its callback went with that test's main looper)
        // would turn this one into a no-op; logging out clears it.
        if (ImManager.isLoggingIn) {
            ImManager.logout()
            assertTrue(idleUntil { !ImManager.isLoggingIn })
        }
        ImManager.login(userId.toString(), MmkvAccountStore.imUserSig.orEmpty())
        // Logged in as this user, with the session set up (listeners on), not an earlier one.
        assertTrue("IM login failed", idleUntil {
            ImManager.loggedIn.value && V2TIMManager.getInstance().loginUser == userId.toString()
        })
    }

    /** Clicks within 1 s of the last one are ignored (core/ext onClick), on the looper's clock. */
    fun click(view: View?) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(view!!.performClick())
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Opens the chat with [peerId] the way the app does (ImChatNavigator) and answers its screen. */
    fun openChat(peerId: Long, name: String): Pair<ChatActivity, FragmentChatBinding> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ImChatNavigator.openC2C(app, peerId.toString(), name)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as ChatFragment
        assertTrue("chat input never enabled", idleUntil { fragment.binding.etInput.isEnabled })
        return activity to fragment.binding
    }

    /**
     * The media players the app creates from now on (the in-app message sound); every clip reads
     * as 3 s long, since the JVM has no audio decoder.
     */
    fun soundPlayers(): List<ShadowMediaPlayer> {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) }
        return mutableListOf<ShadowMediaPlayer>().also { list -> ShadowMediaPlayer.setCreateListener { _, shadow -> list += shadow } }
    }

    /** The first shown view with [id] under [root], or null. */
    fun <T : View> shownView(root: View, id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        if (root.id == id && root.isShown) return root as T
        if (root is ViewGroup) for (i in 0 until root.childCount) shownView<T>(root.getChildAt(i), id)?.let { return it }
        return null
    }
}
