/*
 * Loads another user's profile into a StateFlow and, from it, looks up two pictures: a room label
 * image and a country flag URL. A successful loadUser starts the room-label lookup itself, while
 * loadCountryFlag is called separately with a country code. After a successful follow, the cached
 * profile is patched locally, and the mark functions let callers patch it after changes made
 * elsewhere. Both lookups remember their last requested key so duplicate calls are skipped. They
 * clear the old URL first, ignore results whose key has since changed, and forget the key on
 * failure so a retry can happen.
 */
package com.fendavia.main.mine.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.room.RoomLabelRepository
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.MyInfoResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 用户资料页：加载资料、关注用户、国旗与房间标签。
 * - [UserRepository.profileInfo] 加载资料
 * - [UserRepository.followUser] 关注用户
 */
class ProfileViewModel : BaseViewModel() {
    private companion object {
        const val TAG = "Profile"
    }

    /**
     * Repositories are created lazily, on first use.
     */
    private val repository by lazy { UserRepository() }
    private val appRepository by lazy { AppRepository() }
    private val roomLabelRepository by lazy { RoomLabelRepository() }

    private val _profile = MutableStateFlow<MyInfoResponse?>(null)
    val profile: StateFlow<MyInfoResponse?> = _profile.asStateFlow()
    private val _flagUrl = MutableStateFlow<String?>(null)
    val flagUrl: StateFlow<String?> = _flagUrl.asStateFlow()
    private val _roomLabelImageUrl = MutableStateFlow<String?>(null)
    val roomLabelImageUrl: StateFlow<String?> = _roomLabelImageUrl.asStateFlow()

    /** 以 [MyInfoResponse.follow] 判断是否已关注。 */
    val isFollowing: Boolean get() = _profile.value?.follow == true
    /**
     * Last trimmed country code passed to loadCountryFlag, or null; used to skip repeat calls and
     * to let a running coroutine notice it was superseded.
     */
    private var requestedCountry: String? = null
    /**
     * Last room label id requested, or null when there is no label or the last fetch failed.
     */
    private var requestedRoomLabelId: Long? = null

    /**
     * 拉取用户资料。userId <= 0 时跳过。
     */
    fun loadUser(userId: Long) {
        // Invalid ids never reach the network; only a warning is logged and no error is posted.
        if (userId <= 0L) {
            LogUtils.w("加载用户资料跳过：userId 非法 userId=$userId", TAG)
            return
        }
        launchWithLoading {
            when (val result = repository.profileInfo(userId)) {
                is ApiResult.Success -> {
                    _profile.value = result.data
                    LogUtils.i("加载用户资料成功 userId=$userId follow=${result.data.follow} roomId=${result.data.roomId}", TAG)
                    // The label applies only when the user is in a room. For example,
                    // roomLabelId=5 with a roomId of 0 or null becomes null, which clears any
                    // previously shown label image.
                    loadRoomLabel(result.data.roomLabelId?.takeIf { it > 0L && (result.data.roomId ?: 0L) > 0L })
                }
                is ApiResult.Error -> {
                    LogUtils.w("加载用户资料失败 userId=$userId code=${result.code} msg=${result.message}", TAG)
                    postError(result.message)
                }
            }
        }
    }

    /**
     * 关注用户（仅未关注时调用），成功后本地标记 isFollowing=true。
     */
    fun followUser(userId: Long) {
        // The call is ignored when no profile is loaded, when the user is already followed, or
        // while loading.value is true, so a double tap sends one request.
        if (userId <= 0L || _profile.value == null || isFollowing || loading.value) return
        launchWithLoading {
            when (val result = repository.followUser(userId)) {
                is ApiResult.Success -> {
                    LogUtils.i("关注用户成功 userId=$userId", TAG)
                    // copy changes only follow and keeps the other fields.
                    _profile.update { it?.copy(follow = true) }
                }
                is ApiResult.Error -> {
                    LogUtils.w("关注用户失败 userId=$userId code=${result.code} msg=${result.message}", TAG)
                    postError(result.message)
                }
            }
        }
    }

    /**
     * Changes only the cached profile, with no refetch; does nothing if no profile is loaded.
     */
    fun markUserUnfollowed() {
        _profile.update { it?.copy(follow = false) }
    }

    fun markUserUnblocked() {
        _profile.update { it?.copy(isBlack = false) }
    }

    private fun loadRoomLabel(labelId: Long?) {
        // The same id as the last request, even one still in flight, is skipped, so repeated
        // loadUser calls don't refetch the label list.
        if (labelId == requestedRoomLabelId) return
        requestedRoomLabelId = labelId
        // Cleared before fetching so the previous label's image isn't shown for the new one.
        _roomLabelImageUrl.value = null
        if (labelId == null) return
        viewModelScope.launch {
            // The whole label list is fetched and searched by id; with no match, absoluteUrl
            // receives null.
            when (val result = roomLabelRepository.labels()) {
                is ApiResult.Success -> {
                    // A label requested meanwhile wins, and this result is dropped.
                    if (requestedRoomLabelId == labelId) {
                        _roomLabelImageUrl.value = CosConfig.absoluteUrl(result.data.firstOrNull { it.id == labelId }?.image)
                    }
                }
                is ApiResult.Error -> {
                    LogUtils.w("房间标签加载失败 labelId=$labelId code=${result.code}", TAG)
                    // Forget the failed id so a later load with the same label tries again.
                    if (requestedRoomLabelId == labelId) requestedRoomLabelId = null
                }
            }
        }
    }

    /** Trim the country code and resolve its flag via countriesByCode. */
    fun loadCountryFlag(countryCode: String?) {
        // For example, " US " becomes "US", while "" or "  " becomes null, which clears the flag.
        val code = countryCode?.trim()?.takeIf { it.isNotEmpty() }
        if (code == requestedCountry) return
        requestedCountry = code
        _flagUrl.value = null
        if (code == null) return

        viewModelScope.launch {
            val appViewModel = AppViewModel.getInstance()
            // The country table is kept on the shared AppViewModel instance, fetched only while it
            // is empty, and stored there for later lookups.
            if (appViewModel.countriesByCode.isEmpty()) {
                when (val result = appRepository.getCountryList()) {
                    is ApiResult.Success -> appViewModel.updateCountriesByCode(result.data)
                    is ApiResult.Error -> {
                        LogUtils.w("国旗国家列表加载失败 code=${result.code} msg=${result.message}", TAG)
                        // Forget the failed code so a later load with the same code tries again.
                        if (requestedCountry == code) requestedCountry = null
                        return@launch
                    }
                }
            }
            // Another code may have been requested during the list fetch, so only the latest one
            // writes the flag.
            if (requestedCountry != code) return@launch
            // A blank flag URL is published as null.
            _flagUrl.value = appViewModel.getFlagUrl(code).takeIf { it.isNotBlank() }
        }
    }
}
