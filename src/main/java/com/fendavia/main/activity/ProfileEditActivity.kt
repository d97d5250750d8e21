/*
 * Shows and edits the signed-in user's profile. It starts from a UserInfoResp passed in the launch
 * intent and hands it to ProfileEditViewModel. Each state the view model emits is redrawn by
 * render while the screen is started. Row taps open text or birthday dialogs, or the country
 * picker, and their results go back to the view model as save calls. Avatar and album images come
 * from two ImagePickHelper instances, and the view model uploads or adds them. The dialogs are
 * held in fields so a second tap can't stack a copy and onDestroy can dismiss them.
 */
package com.fendavia.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.ActivityProfileEditBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.mine.adapter.ProfileAlbumAdapter
import com.fendavia.main.mine.dialog.ProfileBirthdayDialog
import com.fendavia.main.mine.dialog.ProfileTextEditDialog
import com.fendavia.main.mine.viewmodel.ProfileEditState
import com.fendavia.main.mine.viewmodel.ProfileEditViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import com.fendavia.ui.media.ImagePickError
import com.fendavia.ui.media.ImagePickHelper
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ProfileEditActivity :
    BaseActivity<ActivityProfileEditBinding>() {

    companion object {
        const val EXTRA_USER_INFO = "profile_edit_user_info"

        /**
         * initData reads this same key back with getSerializableExtra. If the extra is missing or
         * isn't a UserInfoResp, the screen shows a toast and closes.
         */
        fun createIntent(context: Context, user: UserInfoResp): Intent {
            return Intent(context, ProfileEditActivity::class.java).apply {
                putExtra(EXTRA_USER_INFO, user)
            }
        }
    }

    private val viewModel: ProfileEditViewModel by viewModels()
    private var nicknameDialog: ProfileTextEditDialog? = null
    private var bioDialog: ProfileTextEditDialog? = null
    /**
     * Registered at field initialisation, because registerForActivityResult must run before the
     * activity is created. A cancelled result, or one with no "extra_country_code" string, returns
     * without touching the view model.
     */
    private val selectCountryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val code = result.data
                    ?.getStringExtra("extra_country_code")
                    ?: return@registerForActivityResult
                viewModel.saveCountry(code)
            }
        }
    private var birthdayDialog: ProfileBirthdayDialog? = null

    /**
     * The grid's add cell calls addPhoto, which asks the view model before opening the gallery.
     */
    private val albumAdapter = ProfileAlbumAdapter(
        onAdd = { addPhoto() },
    )

    /**
     * A successful pick goes straight to uploadAvatar. Only this picker supplies a
     * camera-permission callback, because only the avatar flow opens the full picker sheet.
     */
    private val avatarPicker = ImagePickHelper(
        activity = this,
        onSuccess = { viewModel.uploadAvatar(it) },
        onError = { showPickError(it) },
        onCameraPermissionDenied = { toast(R.string.profile_edit_camera_denied) },
    )

    private val albumPicker = ImagePickHelper(
        activity = this,
        onSuccess = { viewModel.addPhoto(it) },
        onError = { showPickError(it) },
        config = ImagePickHelper.Config(),
    )

    override fun createBinding(): ActivityProfileEditBinding {
        return ActivityProfileEditBinding.inflate(layoutInflater)
    }

    override fun provideViewModel(): BaseViewModel {
        return viewModel
    }

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        binding.ivBack.onClick {
            finish()
        }
        // Each editing row does nothing until the view model holds a user, and does nothing while
        // its own dialog is already showing, so fast double taps open one dialog. A null field
        // opens the dialog with an empty string.
        binding.rowNickname.onClick {
            val user = viewModel.state.value.user ?: return@onClick
            if (nicknameDialog?.isShowing == true) return@onClick
            nicknameDialog = ProfileTextEditDialog(
                context = this,
                originalValue = user.nickname.orEmpty(),
                field = ProfileTextEditDialog.Field.NICKNAME,
                onSaved = viewModel::onNicknameSaved,
            ).also { it.showSafely() }
        }
        binding.rowBio.onClick {
            val user = viewModel.state.value.user ?: return@onClick
            if (bioDialog?.isShowing == true) return@onClick
            bioDialog = ProfileTextEditDialog(
                context = this,
                originalValue = user.sign.orEmpty(),
                field = ProfileTextEditDialog.Field.BIO,
                onSaved = viewModel::onBioSaved,
            ).also { it.showSafely() }
        }
        binding.rowBirthday.onClick {
            val user = viewModel.state.value.user ?: return@onClick
            if (birthdayDialog?.isShowing == true) return@onClick
            birthdayDialog = ProfileBirthdayDialog(
                context = this,
                birthday = user.birthday,
                onSaved = viewModel::onBirthdaySaved,
            ).also { it.showSafely() }
        }
        // The tap is dropped if there is no user or no ILoginService is registered. The picker
        // intent receives the user's current country value.
        binding.rowCountry.onClick {
            val user = viewModel.state.value.user ?: return@onClick
            val loginService = RouterManager.getService(ILoginService::class.java) ?: return@onClick
            selectCountryLauncher.launch(
                loginService.createSelectCountryIntent(this, user.country),
            )
        }
        binding.ivAvatar.onClick { editAvatar() }
        binding.ivAvatarEdit.onClick { editAvatar() }

        // Three-column grid. Setting itemAnimator to null means each resubmitted photo list
        // appears without change animations.
        binding.rvAlbum.apply {
            layoutManager = GridLayoutManager(this@ProfileEditActivity, 3)
            adapter = albumAdapter
            addItemDecoration(ProfileAlbumAdapter.Spacing())
            itemAnimator = null
        }
    }

    override fun initData() {
        val user = intent.getSerializableExtra(EXTRA_USER_INFO) as? UserInfoResp
        if (user == null) {
            toast(R.string.profile_edit_load_failed)
            finish()
            return
        }
        // The view model is initialised only with a non-null user, because the null case has
        // already finished the activity.
        viewModel.initialize(user)
        RouterManager.getService(IMessageService::class.java)?.loginImIfNeeded()
    }

    override fun observeData() {
        // repeatOnLifecycle stops collecting when the activity stops and resumes at the next
        // start. collectLatest drops an unfinished render if a newer state arrives.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collectLatest { render(it) }
            }
        }
    }

    private fun render(state: ProfileEditState) {
        val user = state.user
        binding.tvNickname.text = user?.nickname.orEmpty()
        binding.tvId.text = user?.id?.toString().orEmpty()
        // Gender 1 maps to male and 0 to female. Any other value, or a null user, leaves the text
        // blank.
        binding.tvGender.text = when (user?.gender) {
            1 -> getString(R.string.profile_edit_male)
            0 -> getString(R.string.profile_edit_female)
            else -> ""
        }
        binding.tvBirthday.text = user?.birthday.orEmpty()
        binding.tvBio.text = user?.sign.orEmpty()
        // When the view model has no country name yet, the raw user.country value is shown
        // instead. The flag view is hidden for a blank URL, but the load still runs with a
        // transparent placeholder.
        binding.tvCountry.text = state.countryName.ifBlank { user?.country.orEmpty() }
        binding.ivCountry.isVisible = state.flagUrl.isNotBlank()
        GlideUtils.load(this, state.flagUrl, binding.ivCountry, android.R.color.transparent)

        // The large avatar is preferred over the small one. For example, avatarBig "" with avatar
        // "a.jpg" loads "a.jpg".
        val avatarUrl = user?.avatarBig?.takeIf { it.isNotBlank() } ?: user?.avatar
        GlideUtils.load(this, avatarUrl, binding.ivAvatar)

        albumAdapter.submitPhotos(state.photos)
    }

    private fun editAvatar() {
        // canPickImage decides whether picking may start. When it returns false, no picker UI
        // opens.
        if (!viewModel.canPickImage(album = false)) return
        avatarPicker.showPickerSheet()
    }

    private fun addPhoto() {
        if (!viewModel.canPickImage(album = true)) return
        albumPicker.pickFromGallery()
    }

    private fun showPickError(error: ImagePickError) {
        when (error) {
            ImagePickError.TooLarge -> toast(R.string.profile_edit_too_large)
            ImagePickError.InvalidFormat -> toast(R.string.profile_edit_invalid_format)
        }
    }

    /**
     * Open dialogs are dismissed and their fields cleared before super.onDestroy, so no dialog
     * outlives this activity's window.
     */
    override fun onDestroy() {
        bioDialog?.dismissSafely()
        bioDialog = null
        birthdayDialog?.dismissSafely()
        birthdayDialog = null
        nicknameDialog?.dismissSafely()
        nicknameDialog = null
        super.onDestroy()
    }
}
