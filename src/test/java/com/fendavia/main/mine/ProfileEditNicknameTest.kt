/*
 * Creates an account with a known password and nickname on the test backend, logs it in through
 * LoginRepository and loads its profile with UserRepository, then opens ProfileEditActivity on
 * that profile. Tapping the nickname row opens ProfileTextEditDialog, whose fee line must offer
 * the change for free. Saving "After" must close the dialog, update the editor's row and rename
 * the account on the backend.
 */
package com.fendavia.main.mine

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.ProfileEditActivity
import com.fendavia.main.mine.dialog.ProfileTextEditDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The own nickname is changed from the profile editor (the first change is free). */
@RunWith(AndroidJUnit4::class)
class ProfileEditNicknameTest {

    @Test
    fun changeNickname() {
        // The nanoTime suffix keeps the address unique within the backend process, and the balance
        // is set to 0 so that no coins are available for the change.
        val account = TestBackend.state().createAccount("editor.${System.nanoTime()}@example.com")
            .apply { password = "edit12345"; nickname = "Before"; balance = 0 }
        // Login runs before the profile call inside one runBlocking block; if the profile load did
        // not succeed, the cast to ApiResult.Success throws and fails the test.
        val user = runBlocking {
            assertTrue(LoginRepository().passwordLogin(account.id, "edit12345") is ApiResult.Success)
            (UserRepository().profileInfo(account.id) as ApiResult.Success).data.userInfoRespVO!!
        }
        val intent = ProfileEditActivity.createIntent(ApplicationProvider.getApplicationContext(), user)
        val activity = Robolectric.buildActivity(ProfileEditActivity::class.java, intent).setup().get()
        assertEquals("Before", activity.binding.tvNickname.text.toString())

        // Lets more than a second pass on the main clock before the row is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(activity.binding.rowNickname.performClick())
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is ProfileTextEditDialog })
        val dialog = ShadowDialog.getLatestDialog() as ProfileTextEditDialog
        // The fee line: this change is free, later ones cost coins.
        assertTrue(idleUntil { dialog.binding.tvFee.text.startsWith("Free this time") })
        dialog.binding.etInput.setText("After")
        // Runs the work posted by the text change and moves the clock past a second before Save is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(dialog.binding.tvSave.performClick())

        // Both conditions are polled together, so the row text is checked only once the dialog has
        // closed.
        assertTrue("not saved", idleUntil { !dialog.isShowing && activity.binding.tvNickname.text.toString() == "After" })
        // This reads the same account object that createAccount returned, and the backend has
        // updated it on save.
        assertEquals("After", account.nickname)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
