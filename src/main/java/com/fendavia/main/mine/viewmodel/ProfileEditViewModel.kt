/*
 * Holds the profile-edit screen state in one StateFlow and sends edits to the server. initialize
 * sets the user once and works out a country display name, then loadCountryFlag fills in the flag
 * and name from the global country table, fetching that table if it is empty. saveCountry and
 * upload share the busy flag: it is set before launching and cleared in finally, so a second
 * submission is refused while one is running. Image uploads are uploaded and reviewed first, then
 * submit either a relative avatar path or the whole album list, while local state keeps the full
 * URL. Failures post a string-resource message through error.
 */
package com.fendavia.main.mine.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.upload.UploadScene
import com.fendavia.data.user.PhotoAlbumJson
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.EditUserInfoRequest
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.ImageUploadReviewResult
import com.fendavia.data.yidun.ReviewedImageUploader
import com.fendavia.main.mine.data.MyInfoStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 资料修改 ViewModel
 *
 * 国家选择、头像 / 相册上传后直接提交服务端；昵称 / 个签 / 生日保存后同步本地状态。
 *
 * 上传拿到的是完整 URL，头像提交服务端时通过 [CosConfig.relativeUrl] 转成相对路径，
 * 本地显示仍使用完整 URL。
 */
class ProfileEditViewModel : BaseViewModel() {
    companion object {
        /** 相册最多 6 张。 */
        const val MAX_PHOTOS = 6

        /** 日志 tag。 */
        private const val TAG = "Mine"
    }

    /**
     * Used by saveCountry and upload for editUserInfo; the nickname, bio and birthday callbacks
     * only change local state.
     */
    private val repository: UserRepository by lazy { UserRepository() }

    /** 国家列表仓库：全局表为空时再走一次 getCountryList。 */
    private val appRepository: AppRepository by lazy { AppRepository() }

    /** 图片上传 + 图片审核。 */
    private val imageUploader: ReviewedImageUploader by lazy { ReviewedImageUploader() }

    /**
     * Every update copies the current value, so fields that an update does not touch keep their
     * values.
     */
    private val _state = MutableStateFlow(ProfileEditState())
    val state: StateFlow<ProfileEditState> = _state.asStateFlow()

    /** 正在上传 / 保存：避免并发提交。 */
    private var busy = false

    /** 用上游带过来的 UserInfoResp 初始化（第一次拿到后锁定）。 */
    fun initialize(user: UserInfoResp) {
        // Later calls are ignored once a user is set, so a repeated delivery cannot overwrite
        // edits already applied locally.
        if (_state.value.user != null) return
        // 国家显示规则：
        //   优先有可读英文名就用它；如果连 country code 都没有，就显示空串；
        //   只有「有 code 但没查到名字」这种残缺情况才回退到 code 本身（至少不空着）。
        val countryCode = user.country?.trim()?.uppercase(Locale.US).orEmpty()
        // The lookup uses the trimmed, upper-cased code, so " sg" and "SG" find the same entry.
        val mapped = AppViewModel.instance.countriesByCode[countryCode]
        // A blank code gives an empty name. Otherwise the JDK display name for an "und-CODE" tag
        // is used, and if that is blank the code itself is shown.
        val displayName = mapped?.countryEn?.takeIf { it.isNotBlank() } ?: when {
            countryCode.isBlank() -> ""
            else -> Locale.forLanguageTag("und-$countryCode")
                .getDisplayCountry(Locale.ENGLISH)
                .ifBlank { countryCode }
        }
        // Sets the user and the name together so observers never see one without the other.
        _state.value = _state.value.copy(user = user, countryName = displayName)
        // 国旗走 AppViewModel 全局表；首次进入时可能未加载，这里兜底拉一次国家列表
        loadCountryFlag(countryCode)
    }

    /** 异步加载国旗 URL + 正确的国家英文名。 */
    private fun loadCountryFlag(rawCode: String) {
        // There is no code, so there is no flag to load and the name stays empty.
        if (rawCode.isBlank()) return
        viewModelScope.launch {
            val appVm = AppViewModel.instance
            // The list is fetched only when the global table is empty. On Error the coroutine ends
            // and the name from initialize stays in place.
            if (appVm.countriesByCode.isEmpty()) {
                when (val res = appRepository.getCountryList()) {
                    is ApiResult.Success -> appVm.updateCountriesByCode(res.data)
                    is ApiResult.Error -> return@launch
                }
            }
            // 国家代码可能在异步回来前已被切换，确保更新的还是当前激活的代码
            val current = _state.value.user?.country?.trim()
            // rawCode is upper-cased but the stored country is only trimmed, so the comparison
            // ignores case. If the country changed while the list was loading, this result is
            // dropped.
            if (!current.equals(rawCode, ignoreCase = true)) return@launch
            val mapped = appVm.countriesByCode[rawCode]
            // The earlier name is kept when the entry is missing or its English name is blank. The
            // flag URL is always refreshed.
            _state.value = _state.value.copy(
                countryName = mapped?.countryEn?.ifBlank { _state.value.countryName } ?: _state.value.countryName,
                flagUrl = appVm.getFlagUrl(rawCode)
            )
        }
    }

    /**
     * 判断是否可以触发图片选择。
     * - [busy]：上一次上传 / 保存未结束。
     * - [ProfileEditState.user] 为空：用户信息未到位。
     * - [album] = true 且相册满：走相册路径但相册已满 [MAX_PHOTOS]。
     * 相册满时在这里直接发错误提示，调用方只负责检查返回值再决定要不要开 picker。
     */
    fun canPickImage(album: Boolean): Boolean {
        if (busy) return false
        val st = _state.value
        if (st.user == null) return false
        // This check applies only to the album path. For example, with 6 photos, 6 >= 6 refuses
        // the pick and shows a message, while avatar picks ignore the photo count.
        if (album && st.photos.size >= MAX_PHOTOS) {
            error(R.string.profile_edit_album_full)
            return false
        }
        return true
    }

    /** 昵称保存回调：本地同步一份。 */
    fun onNicknameSaved(nickname: String) {
        // Does nothing without a user. saved = true tells the screen that something changed.
        val cur = _state.value.user ?: return
        _state.value = _state.value.copy(user = cur.copy(nickname = nickname), saved = true)
    }

    /** 个签保存回调。 */
    fun onBioSaved(bio: String) {
        val cur = _state.value.user ?: return
        _state.value = _state.value.copy(user = cur.copy(sign = bio), saved = true)
    }

    /** 生日保存回调。 */
    fun onBirthdaySaved(birthday: String) {
        val cur = _state.value.user ?: return
        _state.value = _state.value.copy(user = cur.copy(birthday = birthday), saved = true)
    }

    /** 国家选择后直接保存。 */
    fun saveCountry(rawCode: String) {
        // Normalised before any check, for example " us " becomes "US".
        val code = rawCode.trim().uppercase(Locale.US)
        val cur = _state.value.user ?: return
        // A busy state or a blank code returns without any message.
        if (busy || code.isBlank()) return
        // Choosing the current country again, in any case, sends no request.
        if (cur.country?.trim().equals(code, ignoreCase = true)) return
        // busy is set before the coroutine starts, so a second tap is refused at once.
        busy = true
        LogUtils.i("资料修改：国家提交 country=$code", TAG)
        launchWithLoading {
            try {
                val res = repository.editUserInfo(EditUserInfoRequest(country = code))
                when (res) {
                    is ApiResult.Success -> {
                        // If the user has been cleared by the time the response arrives, state is
                        // left alone. finally still resets busy.
                        val u = _state.value.user ?: return@launchWithLoading
                        val appVm = AppViewModel.instance
                        val mapped = appVm.countriesByCode[code]
                        // The name is resolved the same way as in initialize: table entry, then
                        // JDK name, then the code.
                        _state.value = _state.value.copy(
                            user = u.copy(country = code),
                            // 优先用英文名；映射不到就用 JDK 的 ISO 标准名查出来（如 SG→Singapore），
                            // 再不行回落到那个 code。和初始化逻辑保持一致。
                            countryName = mapped?.countryEn?.ifBlank { null }
                                ?: Locale.forLanguageTag("und-$code")
                                .getDisplayCountry(Locale.ENGLISH)
                                .ifBlank { null }
                                ?: code,
                            flagUrl = appVm.getFlagUrl(code),
                            saved = true
                        )
                    }
                    is ApiResult.Error -> {
                        LogUtils.w("资料修改：国家失败 code=${res.code} msg=${res.message}", TAG)
                        error(R.string.profile_edit_save_failed)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("资料修改：国家异常 country=$code", e, TAG)
                error(R.string.profile_edit_save_failed)
            } finally {
                // Runs on success, error, exception and the early return, so busy cannot stay
                // stuck.
                busy = false
            }
        }
    }

    /** 上传头像并提交：选完图片直接传。 */
    fun uploadAvatar(uri: Uri) = upload(uri, album = false)

    /** 上传相册并提交：选完图片直接传。 */
    fun addPhoto(uri: Uri) = upload(uri, album = true)

    private fun upload(uri: Uri, album: Boolean) {
        // Checked again at upload time: it refuses the upload if busy, if there is no user, or if
        // the album has filled since the pick.
        if (!canPickImage(album)) return
        // Kept as a fallback in case the state's user is null when the response arrives.
        val cur = _state.value.user ?: return
        busy = true
        val scene = if (album) UploadScene.ALBUM else UploadScene.AVATAR
        LogUtils.i("资料修改：图片上传开始 scene=$scene", TAG)
        launchWithLoading {
            try {
                // 上传 + 图片审核；上传失败或审核未通过时直接提示并结束。
                val sceneFrom = if (album) ImageCheckFrom.PHOTO_ALBUM else ImageCheckFrom.AVATAR
                // The upload scene and the review source are both chosen by the same album flag.
                val reviewResult = imageUploader.uploadAndReview(uri, scene, sceneFrom)
                // Only Approved continues. The other two outcomes post their own message and end
                // the coroutine.
                val reviewed = when (reviewResult) {
                    is ImageUploadReviewResult.Approved -> reviewResult
                    is ImageUploadReviewResult.UploadFailed -> {
                        LogUtils.w("资料修改：图片上传失败 scene=$scene", TAG)
                        error(R.string.profile_edit_upload_failed)
                        return@launchWithLoading
                    }
                    is ImageUploadReviewResult.ReviewFailed -> {
                        LogUtils.w("资料修改：图片审核未通过 scene=$scene", TAG)
                        error(R.string.profile_edit_review_failed)
                        return@launchWithLoading
                    }
                }
                val reviewedUrl = reviewed.image.url
                LogUtils.i("资料修改：图片就绪 scene=$scene", TAG)

                // 相册：在现有相册后追加新图整体提交；头像：提交相对路径。
                val payload = if (album) {
                    // The whole album is resubmitted with the new URL appended, for example 3
                    // existing photos give a 4-entry list.
                    EditUserInfoRequest(photoAlbum = PhotoAlbumJson.encode(_state.value.photos + reviewedUrl))
                } else {
                    // The server receives the relative path for both avatar fields.
                    val submitAvatar = CosConfig.relativeUrl(reviewedUrl)
                    LogUtils.i(
                        "资料修改：头像提交 url=$reviewedUrl submit=$submitAvatar",
                        TAG
                    )
                    EditUserInfoRequest(avatar = submitAvatar, avatarBig = submitAvatar)
                }
                val res = repository.editUserInfo(payload)
                when (res) {
                    is ApiResult.Success -> {
                        // The album takes the exact encoded string that was sent, and the avatar
                        // takes the full URL for display.
                        val newState = if (album) {
                            (_state.value.user ?: cur).copy(photoAlbum = payload.photoAlbum)
                        } else {
                            // 显示侧使用完整 URL。
                            (_state.value.user ?: cur).copy(
                                avatar = reviewedUrl,
                                avatarBig = reviewedUrl
                            )
                        }
                        _state.value = _state.value.copy(
                            user = newState, saved = true
                        )
                        // Only avatar changes are pushed to MyInfoStore, with the full URL.
                        if (!album) MyInfoStore.updateAvatar(reviewedUrl)
                    }
                    is ApiResult.Error -> {
                        LogUtils.w("资料修改：图片保存失败 scene=$scene code=${res.code} msg=${res.message}", TAG)
                        error(R.string.profile_edit_save_failed)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("资料修改：图片保存异常 scene=$scene", e, TAG)
                error(R.string.profile_edit_save_failed)
            } finally {
                // Clears busy on every exit, including the early returns from the review step.
                busy = false
            }
        }
    }

    /** 吐错误：直接用字符串资源 Id。 */
    private fun error(resId: Int) {
        // The text is resolved through the application context, so no Activity is needed to show
        // the error.
        val msg = BaseApplication.appContext.getString(resId)
        postError(msg)
    }
}
