/*
 * Runs the profile-completion screen: it prefills from the server, optionally uploads a reviewed
 * avatar, and submits the profile. Four private fields (avatarUri, serverAvatarUrl,
 * uploadedAvatarUrl, avatarChecked) hold avatar state shared by loadMyInfo/useRemoteAvatar,
 * uploadAvatar, rejectAvatar and startLivo. A local pick sets avatarUri and blocks submission
 * until review settles, and a rejection rolls back to serverAvatarUrl. startLivo chooses between
 * the current URL and a gender-based default, binds an optional invite code, then submits and
 * emits navigateHome on success.
 */
package com.fendavia.login.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.upload.UploadScene
import com.fendavia.data.user.UserRepository
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.ImageUploadReviewResult
import com.fendavia.data.yidun.ReviewedImageUploader
import com.fendavia.login.data.local.LoginSession
import com.fendavia.login.data.model.request.SubmitUserInfoRequest
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.login.util.DefaultAvatarProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 完善资料页 ViewModel
 *
 * 头像为可选：用户选择后才上传并校验；未选择时用户选性别后使用默认头像。
 */
class CompleteProfileViewModel : BaseViewModel() {

    private val repository = LoginRepository()
    private val userRepository = UserRepository()
    /**
     * Created only when uploadAvatar first runs.
     */
    private val imageUploader by lazy { ReviewedImageUploader() }

    /** 本地选图 URI；无则表示用户未自选头像 */
    private var avatarUri: Uri? = null

    /** 服务端已保存的用户头像（换头像被拒时用于回退） */
    private var serverAvatarUrl: String? = null

    /** 当前 UI 显示/提交用地址（上传成功为新地址） */
    private var uploadedAvatarUrl: String? = null

    /** 本地选图校验是否完成 */
    private var avatarChecked = false

    companion object {
        private const val TAG = "Login"
    }

    /**
     * Carries the URL the avatar was rolled back to, which is null when no server avatar is known.
     */
    private val _avatarRejected = MutableSharedFlow<String?>()
    val avatarRejected: SharedFlow<String?> = _avatarRejected.asSharedFlow()

    private val _navigateHome = MutableSharedFlow<Unit>()
    val navigateHome: SharedFlow<Unit> = _navigateHome.asSharedFlow()

    private val _prefill = MutableStateFlow<CompleteProfilePrefill?>(null)
    val prefill: StateFlow<CompleteProfilePrefill?> = _prefill.asStateFlow()

    /**
     * 拉取个人信息，回填头像与基本资料。
     * 头像优先取 avatar，为空时取 avatarBig。
     */
    fun loadMyInfo() {
        viewModelScope.launch {
            val result = userRepository.myInfo()
            if (result is ApiResult.Success) {
                // A missing userInfoRespVO ends the coroutine, and a failed myInfo does nothing,
                // so prefill stays null in both cases.
                val user = result.data.userInfoRespVO ?: return@launch
                // A null or blank avatar falls back to avatarBig. For example, avatar "" with
                // avatarBig "b.jpg" gives "b.jpg", and if both are blank the result is null.
                val avatarUrl = user.avatar?.takeIf { it.isNotBlank() }
                    ?: user.avatarBig?.takeIf { it.isNotBlank() }
                LogUtils.d(
                    "默认头像：myInfo 回填 gender=${user.gender} avatar=${user.avatar} " +
                        "avatarBig=${user.avatarBig} isDefault=${DefaultAvatarProvider.isDefaultAvatar(avatarUrl)}",
                    TAG
                )
                val nickname = user.nickname?.trim()?.takeIf { it.isNotEmpty() }
                persistMyInfo(nickname = nickname, avatarUrl = avatarUrl)
                // If the user already picked a local image while myInfo was loading,
                // useRemoteAvatar ignores this URL, so the pick is not overwritten.
                useRemoteAvatar(avatarUrl)
                _prefill.value = CompleteProfilePrefill(
                    nickname = nickname,
                    avatarUrl = avatarUrl,
                    gender = user.gender?.takeIf { it == 0 || it == 1 },
                    birthday = user.birthday?.takeIf { it.isNotBlank() },
                    countryCode = user.country?.trim()?.takeIf { it.isNotBlank() }
                )
            }
        }
    }

    /** 回填远程头像；服务端已存头像视为校验通过 */
    fun useRemoteAvatar(url: String?) {
        // A null or blank URL returns without touching any field, so the current avatar state is
        // kept.
        val avatarUrl = url?.takeIf { it.isNotBlank() } ?: return
        if (avatarUri == null) {
            LogUtils.d("换头像：使用远程地址 $avatarUrl", TAG)
            uploadedAvatarUrl = avatarUrl
            serverAvatarUrl = avatarUrl
            // Marking it checked means a server avatar never blocks startLivo.
            avatarChecked = true
        } else {
            LogUtils.d("换头像：已有本地选图，忽略远程地址 $avatarUrl", TAG)
        }
    }

    /** 是否正在校验本地选图（未选图时不阻塞提交） */
    fun isAvatarChecking(): Boolean = avatarUri != null && !avatarChecked

    /** 当前展示的预览地址 */
    fun getAvatarPreviewUrl(gender: Int?): String? {
        // When the current URL is one of DefaultAvatarProvider's defaults, the preview shows the
        // default for the given gender, so it follows gender changes before any submit.
        val isDefault = DefaultAvatarProvider.isDefaultAvatar(uploadedAvatarUrl)
        val preview = if (isDefault) {
            DefaultAvatarProvider.getDefaultAvatarUrl(gender, resolveUrl = true)
        } else {
            uploadedAvatarUrl
        }
        LogUtils.d(
            "默认头像：解析预览 gender=$gender isDefault=$isDefault source=$uploadedAvatarUrl preview=$preview",
            TAG
        )
        return preview
    }

    /**
     * 用户选择相册图片，选图后立即上传 + 图片审核。
     */
    fun uploadAvatar(uri: Uri) {
        LogUtils.d("换头像：开始上传 uri=$uri", TAG)
        // All three fields are reset before the coroutine starts, so isAvatarChecking turns true
        // at once and startLivo refuses to submit until the review settles.
        avatarUri = uri
        uploadedAvatarUrl = null
        avatarChecked = false

        launchWithLoading {
            when (val result =
                imageUploader.uploadAndReview(uri, UploadScene.AVATAR, ImageCheckFrom.AVATAR)) {
                is ImageUploadReviewResult.Approved -> {
                    val url = result.image.url
                    uploadedAvatarUrl = url
                    // The approved URL also becomes serverAvatarUrl, so a later rejected upload
                    // rolls back to this image and not to the earlier one.
                    serverAvatarUrl = url
                    avatarChecked = true
                    LoginSession.updateAvatarUrl(url)
                    LogUtils.d("换头像：上传审核通过，后续保留用户头像 url=$url", TAG)
                }
                is ImageUploadReviewResult.UploadFailed -> {
                    // Uses the upload error's message when it is not blank, otherwise the generic
                    // upload-failed string.
                    postError(
                        result.error.message?.takeIf { it.isNotBlank() }
                            ?: BaseApplication.appContext
                                .getString(R.string.profile_avatar_upload_failed)
                    )
                    rejectAvatar()
                }
                is ImageUploadReviewResult.ReviewFailed -> rejectAvatar()
                else -> Unit
            }
        }
    }

    /**
     * 提交完善资料；默认头像分支依赖 [gender]。
     */
    fun startLivo(
        nickname: String,
        birthday: String,
        countryCode: String,
        gender: Int,
        inviteCode: String?
    ) {
        // This check runs before the loading coroutine starts, so a pending review only shows a
        // message and never sends anything.
        if (isAvatarChecking()) {
            postError(BaseApplication.appContext.getString(R.string.profile_avatar_checking))
            return
        }
        launchWithLoading {
            // The gender passed here decides the default image. The preview uses the same rule but
            // asks for resolveUrl = true, while submit does not.
            val useDefaultAvatar = DefaultAvatarProvider.isDefaultAvatar(uploadedAvatarUrl)
            val avatarForSubmit = if (useDefaultAvatar) {
                DefaultAvatarProvider.getDefaultAvatarUrl(gender = gender)
            } else {
                uploadedAvatarUrl
            }
            // The request carries the relativeUrl form, while LoginSession later receives
            // avatarForSubmit unchanged.
            val avatarRelative = CosConfig.relativeUrl(avatarForSubmit)
            LogUtils.d(
                "Start Livo 提交头像 gender=$gender url=$avatarForSubmit submit=$avatarRelative " +
                    "default=$useDefaultAvatar hasLocalAvatar=${avatarUri != null} checked=$avatarChecked",
                TAG
            )
            // A null or whitespace-only code skips binding; "  AB12 " is bound as "AB12".
            val inviteCodeTrimmed = inviteCode?.trim().orEmpty()
            if (inviteCodeTrimmed.isNotEmpty()) {
                // Binding runs before the profile submit. Any Error stops the whole submission
                // with the invite-invalid message, so no profile is saved; any other result
                // continues.
                when (val bindResult = repository.bindInviteRelation(inviteCodeTrimmed)) {
                    is ApiResult.Error -> {
                        LogUtils.w(
                            "完善资料：邀请码绑定失败 inviteCode=$inviteCodeTrimmed " +
                                "code=${bindResult.code} msg=${bindResult.message}",
                            TAG
                        )
                        postError(
                            BaseApplication.appContext.getString(R.string.profile_invite_invalid)
                        )
                        return@launchWithLoading
                    }
                    else -> Unit
                }
            }
            val request = SubmitUserInfoRequest(
                avatar = avatarRelative,
                avatarDefault = if (useDefaultAvatar) AVATAR_DEFAULT_YES else null,
                nickname = nickname.trim(),
                gender = gender,
                birthday = birthday,
                country = countryCode
            )
            when (val result = repository.submitUserInfo(request)) {
                is ApiResult.Success -> {
                    // The session is updated only after the server accepts the profile.
                    LoginSession.updateNickname(nickname.trim())
                    // A null or blank avatarForSubmit leaves the session avatar unchanged.
                    avatarForSubmit?.takeIf { it.isNotBlank() }?.let {
                        LoginSession.updateAvatarUrl(it)
                    }
                    LogUtils.i("完善资料提交成功，进首页", TAG)
                    _navigateHome.emit(Unit)
                }
                is ApiResult.Error -> {
                    LogUtils.w("完善资料提交失败 code=${result.code} msg=${result.message}", TAG)
                    postError(mapSubmitError(result))
                }
                else -> Unit
            }
        }
    }

    /**
     * Clears the local pick, restores the last server URL and marks the avatar checked, so
     * submission is no longer blocked. The event is emitted from a new coroutine because this
     * function is not suspending.
     */
    private fun rejectAvatar() {
        avatarUri = null
        uploadedAvatarUrl = serverAvatarUrl
        avatarChecked = true
        LogUtils.d("换头像：上传或审核失败，回退头像 url=$serverAvatarUrl", TAG)
        // serverAvatarUrl may be null here, and it is passed to LoginSession as it is.
        LoginSession.updateAvatarUrl(serverAvatarUrl)
        viewModelScope.launch { _avatarRejected.emit(serverAvatarUrl) }
    }

    /** 提交失败提示文案：优先使用服务端消息，为空时使用通用失败文案 */
    private fun mapSubmitError(error: ApiResult.Error): String {
        if (error.code == -1) {
            return error.message?.takeIf { it.isNotBlank() }
                ?: BaseApplication.appContext.getString(R.string.profile_submit_failed)
        }
        return error.message?.takeIf { it.isNotBlank() }
            ?: BaseApplication.appContext.getString(R.string.profile_submit_failed)
    }

    /**
     * Only non-blank values are written, so an empty server field does not erase a stored nickname
     * or avatar.
     */
    private fun persistMyInfo(nickname: String?, avatarUrl: String?) {
        if (!nickname.isNullOrBlank()) {
            LoginSession.updateNickname(nickname)
        }
        if (!avatarUrl.isNullOrBlank()) {
            LoginSession.updateAvatarUrl(avatarUrl)
        }
    }
}

/**
 * Sent as avatarDefault when startLivo falls back to a default avatar.
 */
private const val AVATAR_DEFAULT_YES = 1
