/*
 * Creates a viewer with a password and a second account, "Host", on the test backend, logs the
 * viewer in, and opens Host's profile through ProfileLauncher. A follow is checked on screen by
 * the button hiding and on the backend through isFollowing. An unfollow made from the
 * ProfileOtherDialog sheet is checked by the button coming back, by a toast and by isFollowing
 * turning false. A pause of more than a second comes before each click.
 */
package com.fendavia.main.mine

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.ProfileActivity
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.main.mine.dialog.ProfileOtherDialog
import com.fendavia.stubserver.Account
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Another user's profile page, followed from its button and unfollowed from its "…" sheet. */
@RunWith(AndroidJUnit4::class)
class ProfileFollowTest {

    @Test
    fun viewOtherProfile_followThenUnfollow() {
        val me = signUp("viewer")
        // Host is created directly in the backend state without a password, because only the
        // viewer logs in.
        val other = TestBackend.state().createAccount("host.${System.nanoTime()}@example.com")
            .apply { nickname = "Host"; birthday = "2000-01-01"; gender = 1 }
        assertTrue(runBlocking { LoginRepository().passwordLogin(me.id, "view12345") } is ApiResult.Success)

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // open only starts an activity, and Robolectric does not build it, so the intent is taken
        // from the app's queue of started activities and the activity is built by hand.
        ProfileLauncher.open(app, other.id)
        val activity = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val b = activity.binding
        // The page shows the other user's nickname, and the follow button with 0 followers.
        assertTrue(idleUntil { b.tvNickname.text.toString() == "Host" })
        // Host was just created, so the follower count starts at 0.
        assertEquals("0", b.statFollowers.tvCount.text.toString())
        assertEquals(View.VISIBLE, b.btnFollow.visibility)

        // Follow hides the button; the stand-in now counts the viewer as a fan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.btnFollow.performClick())
        assertTrue("not followed", idleUntil { b.btnFollow.visibility == View.GONE })
        // This checks the relation on the backend itself, not just the state of the button.
        assertTrue(TestBackend.state().isFollowing(me.id, other.id))

        // Unfollow from the "…" sheet brings the button back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.ivOther.performClick())
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is ProfileOtherDialog })
        val sheet = ShadowDialog.getLatestDialog() as ProfileOtherDialog
        // The Unfollow row is visible now that the viewer follows Host.
        assertEquals(View.VISIBLE, sheet.binding.tvUnfollow.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(sheet.binding.tvUnfollow.performClick())
        assertTrue("not unfollowed", idleUntil { b.btnFollow.visibility == View.VISIBLE })
        // The toast text is compared in English, which is Robolectric's default locale.
        assertEquals("Unfollow successful", ShadowToast.getTextOfLatestToast())
        assertFalse(TestBackend.state().isFollowing(me.id, other.id))
    }

    /**
     * Every account this creates gets the same password, which the login above relies on; the
     * nanoTime suffix keeps each address unique.
     */
    private fun signUp(name: String): Account =
        TestBackend.state().createAccount("$name.${System.nanoTime()}@example.com")
            .apply { password = "view12345"; nickname = name }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
