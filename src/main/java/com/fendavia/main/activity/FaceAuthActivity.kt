/*
 * Drives a face verification screen whose buttons and photo area are rebuilt from one
 * FaceAuthUiState snapshot. Each emission of the view model's state flow replaces uiState and
 * calls applyState. applyState picks one of three layouts by FaceAuthState, then disables the
 * start button when outOfTimes holds. hasPhoto and photoUri are set only in applyPhoto, and they
 * decide the upload label and whether start is enabled. Pressing start either asks the view model
 * to enter liveness or submits the taken photo; a business id from startLiveness then opens
 * LiveDetectActivity, whose returned token goes back through submitLiveperson.
 */
package com.fendavia.main.activity

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityFaceAuthBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visible
import com.fendavia.core.utils.LogUtils
import com.fendavia.main.face.FaceAuthState
import com.fendavia.main.face.FaceAuthUiState
import com.fendavia.main.face.FaceAuthViewModel
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.activity.RoomSettingsLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import com.fendavia.ui.media.ImagePickError
import com.fendavia.ui.media.ImagePickHelper
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.ConfirmDialog
import kotlinx.coroutines.launch

/**
 * 人脸认证页.
 *
 * - 本地选图: [hasPhoto]=true →「重新上传」+「开始验证」
 * - 服务端已有人脸 ([serverFace]): 不展示上传按钮, 只剩「开始验证」
 * - 次数用完 ([outOfTimes]): 「开始验证」禁用并弹窗提示
 */
class FaceAuthActivity : BaseActivity<ActivityFaceAuthBinding>() {

    override val fitIme: Boolean = false
    override val fitSystemBars: Boolean = false

    private val viewModel by viewModels<FaceAuthViewModel>()

    /**
     * Starts as a default FaceAuthUiState so applyState can run in initView before any emission.
     * It is replaced wholesale on each emission and copied locally only in applyPhoto.
     */
    private var uiState: FaceAuthUiState = FaceAuthUiState()
    private inline val state: FaceAuthState get() = uiState.state

    /** 认证成功后直接跳设置安全密码页, 否则弹成功弹窗. */
    private inline val forSecurityPassword: Boolean
        get() = intent.getBooleanExtra("extra_face_for_security_password", false)

    /** 本地是否已选人脸照片. */
    private var hasPhoto = false

    /** 「次数用完」弹窗是否已弹出过. */
    private var limitDialogShown = false

    /** 本地选图 Uri; 未选图时为 null. */
    private var photoUri: Uri? = null

    /** 服务端是否已有人脸照片 ([FaceAuthUiState.faceUrl] 非空). */
    private val serverFace: Boolean get() = !uiState.faceUrl.isNullOrBlank()

    /**
     * 已无可用次数: 比对 / 活体任一次数为 0, 或本地失败次数已达对应上限
     * ([FaceAuthUiState.faceCheckCount] / [FaceAuthUiState.livepersonCount]).
     */
    private val outOfTimes: Boolean
        get() = uiState.run {
            // For example, faceCheckCount = 3 with submitFailCount = 3 gives true. A null count
            // skips both its zero check and its limit check, so counts that are still unknown
            // leave verification usable.
            faceCheckCount == 0 || livepersonCount == 0 ||
                (faceCheckCount != null && submitFailCount >= faceCheckCount) ||
                (livepersonCount != null && livenessFailCount >= livepersonCount)
        }

    /** 拍照取图, 通过 [ImagePickHelper.takePhotoFrontCamera] 调前置相机. */
    private val imagePickHelper: ImagePickHelper = ImagePickHelper(
        activity = this,
        onSuccess = ::applyPhoto,
        onError = { error ->
            when (error) {
                // Pick errors only toast; photoUri and hasPhoto stay unchanged, so any earlier
                // photo remains the one that would be submitted.
                ImagePickError.InvalidFormat -> toast(getString(CoreR.string.face_auth_image_invalid_format))
                ImagePickError.TooLarge -> toast(getString(CoreR.string.face_auth_image_too_large))
            }
        },
        config = ImagePickHelper.Config(enableCrop = false),
    )

    /** 活体页结果: 成功且带回 token 时 → [FaceAuthViewModel.submitLiveperson]. */
    private val liveDetectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val certifyId = result.data?.getStringExtra("extra_token")
        // Logs only whether the token is blank, never the token itself.
        LogUtils.i("活体页返回 resultCode=${result.resultCode} tokenBlank=${certifyId.isNullOrBlank()}", TAG)
        // A cancelled page or a missing token does nothing and leaves the current state, so the
        // user can press start again.
        if (result.resultCode == RESULT_OK && !certifyId.isNullOrBlank()) {
            viewModel.submitLiveperson(certifyId)
        }
    }

    override fun createBinding(): ActivityFaceAuthBinding = ActivityFaceAuthBinding.inflate(layoutInflater)

    /**
     * Hands this same FaceAuthViewModel instance to BaseActivity.
     */
    override fun provideViewModel(): BaseViewModel = viewModel

    override fun initView() {
        binding.ivBack.onClick { finish() }
        binding.btnUpload.onClick { onUploadClick() }
        binding.btnStart.onClick { onStartClick() }
        // Lays out the buttons from the default state so the screen is consistent before
        // loadStatus answers.
        applyState()
    }

    override fun observeData() {
        // Each inner launch is a separate collector. repeatOnLifecycle cancels them all when the
        // activity drops below STARTED and relaunches them on return, so UI updates do not run
        // against a stopped activity.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { newState ->
                        uiState = newState
                        applyState()
                    }
                }
                launch { viewModel.errorMessage.collect { message -> toast(message) } }
                launch { viewModel.startLiveness.collect { businessId -> openLiveDetect(businessId) } }
                launch {
                    // Both routes end at the security password page: immediately, or after the
                    // success dialog is confirmed.
                    viewModel.authSuccess.collect { certifyId ->
                        if (forSecurityPassword) openSetSecurityPassword(certifyId)
                        else showSuccessDialog(certifyId)
                    }
                }
                launch { viewModel.openOwnRoom.collect { roomId -> openOwnRoom(roomId) } }
            }
        }
    }

    override fun initData() {
        // The result of loadStatus arrives through viewModel.state, not as a return value.
        viewModel.loadStatus()
    }

    /** 「重新上传」: 活体失败改为联系客服; 其余打开相机. */
    private fun onUploadClick() {
        // In LivenessFailed the upload button is relabelled as contact support, so this one
        // handler branches on state.
        if (state == FaceAuthState.LivenessFailed) {
            showContactSupport()
            return
        }
        openCameraWithPermission()
    }

    /** 动态申请相机权限 → 前置相机拍摄. */
    private fun openCameraWithPermission() {
        // When permission is already held, the camera opens at once; otherwise the request
        // callback opens it, and a denial only shows a toast.
        if (hasPermissions(Manifest.permission.CAMERA)) {
            imagePickHelper.takePhotoFrontCamera()
            return
        }
        requestPermissions(Manifest.permission.CAMERA) { allGranted, _ ->
            if (allGranted) {
                imagePickHelper.takePhotoFrontCamera()
            } else {
                toast(getString(CoreR.string.face_auth_camera_permission_denied))
            }
        }
    }

    /**
     * 相机回调合法照片: 写入照片区 + 标记已选.
     *
     * 不在此处上传, 点「开始验证」时再提交 (见 [onStartClick]). 清掉前一轮失败状态, 回到待检测态.
     */
    private fun applyPhoto(image: Uri) {
        LogUtils.i("人脸认证选择照片", TAG)
        GlideUtils.load(this, image, binding.ivPhoto)
        photoUri = image
        hasPhoto = true
        // Forcing Normal and clearing failMessage locally makes applyState show the normal layout
        // immediately; resetFailure asks the view model to drop its failure as well.
        uiState = uiState.copy(state = FaceAuthState.Normal, failMessage = null)
        viewModel.resetFailure()
        applyState()
    }

    /** 打开 SDK 活体检测: 启动器在 [registerForActivityResult] 处已注册. */
    private fun openLiveDetect(businessId: String) {
        // businessId comes from the startLiveness flow, and the page's result is handled by
        // liveDetectLauncher.
        val intent = Intent(this, LiveDetectActivity::class.java)
            .putExtra("extra_business_id", businessId)
        liveDetectLauncher.launch(intent)
    }

    /** 「开始验证」: 有服务端人脸或活体失败时进活体, 否则提交本地照片. */
    private fun onStartClick() {
        // Repeats the disabled-button rule, so a click that lands before applyState has disabled
        // the button still does nothing.
        if (outOfTimes) return
        LogUtils.i("人脸认证开始 serverFace=$serverFace state=${state.name}", TAG)
        // Example: no server face, state Normal, and a photo taken leads to submitPhoto; a null
        // photoUri makes the click a no-op.
        if (serverFace || state == FaceAuthState.LivenessFailed) {
            // 服务端已有人脸, 或活体失败 → 直接进活体
            viewModel.enterLiveness()
        } else {
            photoUri?.let { viewModel.submitPhoto(it) }
        }
    }

    private fun openSetSecurityPassword(certifyId: String) {
        // The certify id is passed on as the security token, and finish removes the auth page from
        // the back stack.
        RouterManager.build("/login/verify_security_password")
            .withString("extra_security_token", certifyId)
            .navigation(this)
        finish()
    }

    private fun showSuccessDialog(certifyId: String) {
        // With cancelText null the dialog offers only the confirm action, which leads on to the
        // password page.
        ConfirmDialog.show(
            context = this,
            message = getString(CoreR.string.face_auth_success_message),
            title = getString(CoreR.string.face_auth_success_title),
            cancelText = null,
            confirmText = getString(CoreR.string.face_auth_set_security_password),
            onConfirm = { openSetSecurityPassword(certifyId) },
        )
    }

    private fun showContactSupport() {
        // Contact support currently only shows a coming-soon toast built from the label.
        toastComingSoon(CoreR.string.face_auth_contact_support)
    }

    /**
     * 进入自己的房间: 已有 [roomId] 直接进房间 ([RoomLauncher]), 否则进房间设置页
     * ([RoomSettingsLauncher]); 随后关闭认证页.
     */
    private fun openOwnRoom(roomId: Long) {
        // A roomId of 0 or below means no room yet, so the settings page opens instead.
        if (roomId > 0) {
            // 进房前预加载房间背景
            RouterManager.getService(IRoomService::class.java)?.preloadRoomBg(this, roomId)
            RoomLauncher.open(this, roomId)
        } else {
            RoomSettingsLauncher.open(this)
        }
        finish()
    }

    private fun toastComingSoon(@StringRes labelRes: Int) {
        // The label text is the format argument of the coming-soon string.
        toast(getString(CoreR.string.mine_entry_coming_soon, getString(labelRes)))
    }

    // ---------- 状态机 UI apply ----------

    private fun applyState() {
        // Each branch sets text, visibility and enablement of both buttons, so the outOfTimes
        // block below overrides whatever enabling the branch chose.
        when (state) {
            FaceAuthState.Normal -> applyNormalUi()
            FaceAuthState.SubmitFailed -> applySubmitFailedUi()
            FaceAuthState.LivenessFailed -> applyLivenessFailedUi()
        }
        if (outOfTimes) {
            // 次数用完 (比对 / 活体次数为 0, 或本地失败次数达上限): 「开始验证」禁用, 弹「次数用完」
            // 提示联系客服.
            binding.btnStart.isEnabled = false
            binding.btnStart.alpha = 0.2f
            // Nothing in this class resets this flag, so the dialog appears at most once per
            // activity instance even as state keeps re-emitting.
            if (!limitDialogShown) {
                limitDialogShown = true
                showLimitDialog()
            }
        }
    }

    private fun setStepsVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the step area takes no space in the failure layouts.
        val v = if (visible) View.VISIBLE else View.GONE
        binding.vStepLine.visibility = v
        binding.vStep1.visibility = v
        binding.vStep2.visibility = v
        binding.vStep3.visibility = v
        binding.tvStepNum1.visibility = v
        binding.tvStepNum2.visibility = v
        binding.tvStepNum3.visibility = v
        binding.tvStepLabel1.visibility = v
        binding.tvStepLabel2.visibility = v
        binding.tvStepLabel3.visibility = v
        binding.vHint1Bg.visibility = v
        binding.ivHint1.visibility = v
        binding.tvHint1.visibility = v
        binding.vHint2Bg.visibility = v
        binding.ivHint2.visibility = v
        binding.tvHint2.visibility = v
        binding.vHint3Bg.visibility = v
        binding.ivHint3.visibility = v
        binding.tvHint3.visibility = v
    }

    /** 照片区: 本地已选图 > 服务端在线人脸照 > 占位. */
    private fun bindPhoto() {
        binding.ivPhoto.visibility = View.VISIBLE
        // A blank URL is treated like null, matching serverFace.
        val faceUrl = uiState.faceUrl?.takeIf { it.isNotBlank() }
        binding.ivPhotoPlaceholder.visibility = if (hasPhoto || faceUrl != null) View.GONE else View.VISIBLE
        // The local photo wins: the server URL loads only without a local photo, and the
        // placeholder shows only when neither exists.
        if (faceUrl != null && !hasPhoto) {
            GlideUtils.load(this, faceUrl, binding.ivPhoto)
        }
    }

    /** 正常待检测: 本地已选图 → 上传+验证; 服务端已有人脸 (无论是否本地有图) → 只验证. */
    private fun applyNormalUi() {
        binding.ivStepWarning.visibility = View.GONE
        binding.tvStepTitle.text = getString(CoreR.string.face_auth_step_title)
        setStepsVisible(true)
        bindPhoto()
        binding.tvFailTitle.visibility = View.GONE
        binding.tvFailDesc.visibility = View.GONE
        // With a server face the upload button is hidden even when hasPhoto is true.
        if (serverFace) {
            showServerFaceStart()
            return
        }
        binding.btnUpload.text = getString(if (hasPhoto) CoreR.string.face_auth_re_upload else CoreR.string.face_auth_upload)
        binding.btnUpload.visibility = View.VISIBLE
        binding.btnStart.text = getString(CoreR.string.face_auth_start)
        binding.btnStart.visibility = View.VISIBLE
        // Start becomes enabled only after a photo was taken in this activity instance.
        val startAvailable = hasPhoto
        binding.btnStart.isEnabled = startAvailable
        binding.btnStart.alpha = if (startAvailable) 1.0f else 0.2f
    }

    /** 失败态公共部分: 隐藏步骤区, 图标+标题+照片区. */
    private fun applyFailureHeader() {
        binding.ivStepWarning.visibility = View.VISIBLE
        binding.tvStepTitle.text = getString(CoreR.string.face_auth_failed)
        setStepsVisible(false)
        bindPhoto()
        binding.tvFailDesc.visibility = View.VISIBLE
        // Failure layouts restyle the description to 16sp bold; applyNormalUi hides the view
        // rather than restoring its style.
        binding.tvFailDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        binding.tvFailDesc.setTypeface(null, Typeface.BOLD)
    }

    /** 提交失败: 失败标题+失败原因+重传按钮, 「开始验证」禁用. */
    private fun applySubmitFailedUi() {
        applyFailureHeader()
        binding.tvFailTitle.visibility = View.VISIBLE
        binding.tvFailDesc.visible()
        // A null or blank failMessage falls back to the liveness description string in this layout
        // too.
        binding.tvFailDesc.text = uiState.failMessage?.takeIf { it.isNotBlank() }
            ?: getString(CoreR.string.face_auth_liveness_desc)
        binding.btnUpload.text = getString(CoreR.string.face_auth_re_upload)
        binding.btnUpload.visibility = View.VISIBLE
        // 「开始验证」禁用, 需先重新上传照片.
        binding.btnStart.text = getString(CoreR.string.face_auth_start)
        binding.btnStart.visibility = View.VISIBLE
        // Start stays disabled until applyPhoto moves the state back to Normal.
        binding.btnStart.isEnabled = false
        binding.btnStart.alpha = 0.2f
    }

    /** 次数用完弹窗: 「联系客服」走 [showContactSupport], 「我知道了」仅关闭. */
    private fun showLimitDialog() {
        // The cancel slot carries contact customer, and the empty onConfirm means got-it only
        // closes the dialog.
        ConfirmDialog.show(
            context = this,
            message = getString(CoreR.string.face_auth_limit_message),
            title = getString(CoreR.string.face_auth_limit_title),
            cancelText = getString(CoreR.string.face_auth_contact_customer),
            confirmText = getString(CoreR.string.face_auth_got_it),
            onCancel = ::showContactSupport,
            onConfirm = {},
        )
    }

    /** 活体失败: 失败原因 + 「联系客服」 + 「开始验证」 (可直接重新活体). */
    private fun applyLivenessFailedUi() {
        applyFailureHeader()
        // Unlike submit failure, the failure title is hidden here.
        binding.tvFailTitle.visibility = View.GONE
        binding.tvFailDesc.text = uiState.failMessage?.takeIf { it.isNotBlank() }
            ?: getString(CoreR.string.face_auth_liveness_desc)
        if (serverFace) {
            // 重新活体: 直接「开始验证」进活体 (不需重传照片).
            showServerFaceStart()
        } else {
            binding.btnStart.text = getString(CoreR.string.face_auth_start)
            binding.btnStart.visibility = View.VISIBLE
            // Start stays enabled without a server face; onStartClick sends LivenessFailed to
            // enterLiveness rather than submitting the photo.
            binding.btnStart.isEnabled = true
            binding.btnStart.alpha = 1.0f
        }
        // 活体失败时上传按钮改为「联系客服」(见 [onUploadClick]).
        binding.btnUpload.text = getString(CoreR.string.face_auth_contact_support)
        binding.btnUpload.visibility = View.VISIBLE
    }

    /** 服务端已有人脸: 隐藏上传按钮, 只剩「开始验证」可用. */
    private fun showServerFaceStart() {
        // Shared by the normal and liveness-failed layouts whenever the server already holds a
        // face.
        binding.btnUpload.visibility = View.GONE
        binding.btnStart.text = getString(CoreR.string.face_auth_start)
        binding.btnStart.visibility = View.VISIBLE
        binding.btnStart.isEnabled = true
        binding.btnStart.alpha = 1.0f
    }

    private companion object {
        /**
         * Log tag for every LogUtils call in this activity.
         */
        const val TAG = "Face"
    }
}
