package com.fendavia.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.canhub.cropper.CropImage
import com.fendavia.chat.testing.RouteRecorder
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.login.activity.CompleteProfileActivity
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.login.viewmodel.CompleteProfileViewModel
import com.fendavia.main.event.EventCenterActivity
import com.fendavia.main.home.signInNewUser
import com.fendavia.stubserver.MediaApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * A new user completes the profile (nickname, gender, birthday, avatar upload) and goes
 * home, also with the invite code a friend copied from the event page.
 */
@RunWith(AndroidJUnit4::class)
class CompleteProfileTest {

    private val routes = RouteRecorder()

    @After
    fun tearDown() {
        // Signed out again, so later test classes in this JVM start without this session.
        MmkvAccountStore.clear()
        routes.stop()
    }

    @Test
    fun newUser_fillsProfileWithUploadedAvatar_reachesHome() {
        // Sign-up: the first mail login creates the account, which then has to complete its profile.
        signUpByMail("newbie")
        val userId = MmkvAccountStore.userId
        routes.start()
        val controller = Robolectric.buildActivity(CompleteProfileActivity::class.java).setup()
        val activity = controller.get()
        val b = activity.binding
        val shadow = shadowOf(activity)

        b.etNickname.setText("Nova")
        click(b.btnMale)
        click(b.layoutBirthday)
        ShadowDialog.getLatestDialog().findViewById<View>(com.fendavia.ui.R.id.btnConfirm)!!.performClick()
        assertTrue(b.tvBirthdayValue.text.matches(Regex(".*\\d{4}.*")))

        // Avatar: the gallery answers a photo, the cropper answers its crop; the pick is uploaded.
        click(b.layoutAvatar)
        ShadowDialog.getLatestDialog().findViewById<View>(com.fendavia.ui.R.id.tvFromGallery)!!.performClick()
        val photo = File(activity.cacheDir, "me.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val gallery = shadow.nextStartedActivityForResult
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadow.nextStartedActivityForResult
        val cropped = CropImage.ActivityResult(Uri.fromFile(photo), Uri.fromFile(photo), null, FloatArray(8), Rect(), 0, Rect(), 1)
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped))

        val uploads = MediaApi.uploads(TestBackend.state())
        assertTrue("no upload reached the COS stand-in",
            idleUntil { uploads.keys().any { it.startsWith("user/$userId/avatar/") } })
        val viewModel = ViewModelProvider(activity)[CompleteProfileViewModel::class.java]
        // The image check answers later (IM push 39); until then Start Livo is held.
        assertTrue("the avatar check never ended", idleUntil(20_000) { !viewModel.isAvatarChecking() })

        click(b.btnStartLivo)
        assertTrue("never left for home", idleUntil { "/main/home" in routes.paths })
        val account = TestBackend.state().account(userId)
        assertEquals("Nova", account.nickname)
        assertEquals(1, account.gender)
        assertEquals("US", account.country)
        assertTrue(account.birthday != null && account.profileCompleted)
        // The server keeps the avatar the app now shows: the uploaded one, or the default when rejected.
        assertEquals(account.avatar, CosConfig.relativeUrl(MmkvAccountStore.avatarUrlFlow.value))
    }

    @Test
    fun newUser_redeemsTheInviteCodeAFriendCopiedFromTheEventPage() {
        // The friend copies the invite code the event page shows (signed in afresh: no earlier profile).
        MmkvAccountStore.clear()
        val inviter = signInNewUser("Inviter")
        val event = Robolectric.buildActivity(EventCenterActivity::class.java).setup().get()
        assertEquals("Invite code: ${inviter.id}", event.binding.tvInviteCode.text.toString())
        click(event.binding.layoutCode)
        MmkvAccountStore.clear()

        // A new user, on the profile page, finds it pasted in and starts.
        signUpByMail("invitee")
        val userId = MmkvAccountStore.userId
        routes.start()
        // The clipboard is read once the page has the window's focus.
        val activity = Robolectric.buildActivity(CompleteProfileActivity::class.java)
            .setup().windowFocusChanged(true).get()
        val b = activity.binding
        assertEquals(inviter.id.toString(), b.etInviteCode.text.toString())
        b.etNickname.setText("Invitee")
        click(b.btnFemale)
        click(b.layoutBirthday)
        ShadowDialog.getLatestDialog().findViewById<View>(com.fendavia.ui.R.id.btnConfirm)!!.performClick()
        click(b.btnStartLivo)

        assertTrue("never left for home", idleUntil { "/main/home" in routes.paths })
        assertEquals(inviter.id, TestBackend.state().account(userId).invitedBy)
    }

    @Test
    fun avatarPhotoTakenWhileThePageIsRebuilt_stillGoesOnToTheCropper() {
        signUpByMail("camera")
        val controller = Robolectric.buildActivity(CompleteProfileActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        click(activity.binding.layoutAvatar)
        ShadowDialog.getLatestDialog().findViewById<View>(com.fendavia.ui.R.id.tvTakePhoto)!!.performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)

        // The camera saves its photo, and the page is rebuilt (the phone turned) before it answers.
        val photo = BundleCompat.getParcelable(camera.intent.extras!!, MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        activity.contentResolver.openOutputStream(photo)!!.use { it.write(ByteArray(2048) { i -> i.toByte() }) }
        val rebuilt = controller.recreate().get()
        rebuilt.activityResultRegistry.dispatchResult(camera.requestCode, Activity.RESULT_OK, null)
        val crop = shadowOf(rebuilt).nextStartedActivityForResult
        assertEquals("com.canhub.cropper.CropImageActivity", crop?.intent?.component?.className)
    }

    /** The first mail login of a new address creates the account, signed in. */
    private fun signUpByMail(name: String) {
        val mail = "$name.${System.nanoTime()}@example.com"
        val code = TestBackend.state().issueMailCode(mail)
        assertTrue(runBlocking { LoginRepository().mailLogin(mail, code) } is ApiResult.Success)
    }

    /** Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(view.performClick())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
