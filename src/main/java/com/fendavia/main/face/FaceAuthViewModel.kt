/*
 * Drives a face verification flow and exposes its results as flows for the screen to collect.
 * loadStatus fills the UI state and stores the businessId. submitPhoto uploads an image, submits
 * it for comparison and, on success, emits that businessId on startLiveness; enterLiveness emits
 * it without any comparison. submitLiveperson checks the token from the liveness capture and
 * either emits the returned data on authSuccess or records a failure. Both liveness entry points
 * need a successful loadStatus first, since businessId is only set there.
 */
package com.fendavia.main.face

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.upload.ImageUploader
import com.fendavia.data.upload.UploadScene
import com.fendavia.main.data.repository.FaceRepository
import com.fendavia.main.mine.data.MyInfoStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 人脸认证 ViewModel。维护状态与 businessId，处理上传 / 比对 / liveperson 校验。
 * 流程：[loadStatus] 拿照片地址与 businessId → 传照 → 比对通过 → 活体校验 → [goOwnRoom] 回个人房间页。
 */
class FaceAuthViewModel : BaseViewModel() {

    private companion object {
        /**
         * Passed to every log call so these lines can be filtered together.
         */
        const val TAG = "Face"
    }

    private val repository by lazy { FaceRepository() }

    /**
     * State is always replaced with a new FaceAuthUiState built from the previous value, so any
     * field not copied explicitly falls back to its default; this is how the failure state and
     * message get cleared.
     */
    private val _state = MutableStateFlow(FaceAuthUiState())
    val state: StateFlow<FaceAuthUiState> = _state.asStateFlow()

    /** 进入活体校验的信号，携带本次认证的 businessId。 */
    private val _startLiveness = MutableSharedFlow<String>()
    /**
     * A MutableSharedFlow with no replay: a value emitted while nothing collects is dropped, so
     * the screen must be collecting before the flow is triggered.
     */
    val startLiveness: SharedFlow<String> = _startLiveness.asSharedFlow()

    /** 认证成功，携带 liveperson 返回的数据。 */
    private val _authSuccess = MutableSharedFlow<String>()
    val authSuccess: SharedFlow<String> = _authSuccess.asSharedFlow()

    /** 请求打开自己的房间，携带自己的 roomId。 */
    private val _openOwnRoom = MutableSharedFlow<Long>()
    val openOwnRoom: SharedFlow<Long> = _openOwnRoom.asSharedFlow()

    /** 由 [loadStatus] 取得，存活于整个认证流程。 */
    private var businessId: String? = null

    /** 拉取认证状态（照片地址 + businessId + 次数）。 */
    fun loadStatus() {
        launchWithLoading {
            when (val result = repository.faceStatus()) {
                is ApiResult.Success -> {
                    val status = result.data
                    // Overwritten on every successful load and may be null; the liveness paths
                    // check it before use.
                    businessId = status.businessId
                    LogUtils.i(
                        "人脸认证状态载入 faceUrl=${!status.faceUrl.isNullOrBlank()} " +
                            "checkCount=${status.faceCheckCount} liveCount=${status.livepersonCount}", TAG
                    )
                    // A successful load starts from defaults, so any failure state and both fail
                    // counters are reset, and a blank faceUrl is stored as null.
                    _state.value = FaceAuthUiState(
                        faceUrl = status.faceUrl?.takeIf { it.isNotBlank() },
                        faceCheckCount = status.faceCheckCount,
                        livepersonCount = status.livepersonCount
                    )
                }
                is ApiResult.Error -> {
                    LogUtils.w("人脸认证状态失败 code=${result.code} msg=${result.message}", TAG)
                    // On error the previous state and businessId are kept.
                    postError(result.message)
                }
            }
        }
    }

    /** 清除失败状态与错误文案，保留各项计数。 */
    fun resetFailure() {
        val s = _state.value
        // Copies five fields, so state and failMessage return to their FaceAuthUiState defaults.
        _state.value = FaceAuthUiState(
            faceUrl = s.faceUrl,
            faceCheckCount = s.faceCheckCount,
            livepersonCount = s.livepersonCount,
            submitFailCount = s.submitFailCount,
            livenessFailCount = s.livenessFailCount
        )
    }

    /** 进入活体确认：以当前 businessId 直接拉活体校验，不走人脸比对。 */
    fun enterLiveness() {
        val bizId = businessId
        // Blank is rejected as well as null, so an empty id from the server never reaches
        // liveness.
        if (bizId.isNullOrBlank()) {
            LogUtils.w("人脸活体进入跳过：businessId 为空", TAG)
            postError(string(R.string.face_auth_business_id_missing))
            return
        }
        // Only an emit, so it is launched directly without the loading wrapper.
        viewModelScope.launch { _startLiveness.emit(bizId) }
    }

    /** 选好照片后：上传到 COS → 提交比对 → 通过后进入活体。 */
    fun submitPhoto(uri: Uri) {
        // Upload and comparison run in order inside one block, so comparison never starts before
        // the upload result is known.
        launchWithLoading {
            // 1. 上传照片到 COS
            val photoUrl = when (val upload = ImageUploader.uploadImage(uri, UploadScene.FACE)) {
                is ApiResult.Success -> upload.data
                is ApiResult.Error -> {
                    LogUtils.w("人脸认证照片上传失败 msg=${upload.message}", TAG)
                    postError(upload.message)
                    // Leaves only this lambda, ending the chain before comparison.
                    return@launchWithLoading
                }
            }
            LogUtils.i("人脸认证照片上传完成，提交比对", TAG)

            // 2. 提交比对（优先相对地址），通过后进入活体校验
            val submitKey = CosConfig.relativeUrl(photoUrl) ?: photoUrl
            when (val result = repository.submitFace(submitKey)) {
                is ApiResult.Success -> {
                    // Read after comparison, so it is whatever the latest loadStatus stored.
                    val bizId = businessId
                    if (bizId.isNullOrBlank()) {
                        LogUtils.w("人脸比对通过但 businessId 为空", TAG)
                        postError(string(R.string.face_auth_business_id_missing))
                        return@launchWithLoading
                    }
                    LogUtils.i("人脸比对通过，进入活体", TAG)
                    _startLiveness.emit(bizId)
                }
                is ApiResult.Error -> {
                    LogUtils.w("人脸比对失败 code=${result.code} msg=${result.message}", TAG)
                    // The failure state and counter are updated before the error message is
                    // posted.
                    applySubmitError(result.message)
                    postError(result.message)
                }
            }
        }
    }

    /** 活体采集后回传 token 进行校验。 */
    fun submitLiveperson(token: String) {
        launchWithLoading {
            when (val result = repository.liveperson(token)) {
                is ApiResult.Success -> {
                    LogUtils.i("人脸活体校验通过", TAG)
                    _authSuccess.emit(result.data)
                }
                is ApiResult.Error -> {
                    LogUtils.w("人脸活体校验失败 code=${result.code} msg=${result.message}", TAG)
                    val s = _state.value
                    // Mirrors applySubmitError for liveness: for example, livenessFailCount 2
                    // becomes 3 while submitFailCount is kept, and a blank message becomes null.
                    _state.value = FaceAuthUiState(
                        state = FaceAuthState.LivenessFailed,
                        failMessage = result.message.takeIf { it.isNotBlank() },
                        faceUrl = s.faceUrl,
                        faceCheckCount = s.faceCheckCount,
                        livepersonCount = s.livepersonCount,
                        submitFailCount = s.submitFailCount,
                        livenessFailCount = s.livenessFailCount + 1
                    )
                    postError(result.message)
                }
            }
        }
    }

    /** 到自己的个人房间页：秒开走缓存，否则远程取一次。 */
    fun goOwnRoom() {
        // A cached id is emitted at once without a loading indicator or network call.
        val cached = MyInfoStore.cachedRoomId()
        if (cached != null) {
            viewModelScope.launch { _openOwnRoom.emit(cached) }
            return
        }
        launchWithLoading {
            // On error nothing is emitted on openOwnRoom, so the screen stays where it is.
            when (val result = MyInfoStore.resolveRoomId()) {
                is ApiResult.Success -> _openOwnRoom.emit(result.data)
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    /** 照片比对失败：进入失败态，同步累加照片提交失败次数。 */
    private fun applySubmitError(message: String) {
        val s = _state.value
        // For example, submitFailCount 0 becomes 1 while livenessFailCount and the counts from
        // loadStatus are copied unchanged.
        _state.value = FaceAuthUiState(
            state = FaceAuthState.SubmitFailed,
            failMessage = message.takeIf { it.isNotBlank() },
            faceUrl = s.faceUrl,
            faceCheckCount = s.faceCheckCount,
            livepersonCount = s.livepersonCount,
            submitFailCount = s.submitFailCount + 1,
            livenessFailCount = s.livenessFailCount
        )
    }

    /**
     * Strings are read from the application context, so this needs no Activity reference.
     */
    private fun string(resId: Int): String = BaseApplication.appContext.getString(resId)
}
