/*
 * Backs the "mine" screen, exposing the shared header from MyInfoStore, a banner list, a
 * pull-to-refresh flag and one-shot route events for coin withdrawal. Both load and refresh run
 * refreshData, which fetches header and banners concurrently. openCoinWithdraw first asks the user
 * repository about the security code, then builds a route from the cached header. Avatar frame
 * changes are merged into MyInfoStore in memory, and header then reflects them.
 */
package com.fendavia.main.mine.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.model.AvatarFrameChanged
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.main.mine.model.MineHeaderUi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class MineViewModel : BaseViewModel() {

    private companion object {
        const val TAG = "Mine"
    }

    private val bannerRepository = BannerRepository()
    /**
     * Created lazily, so it is built only on the first withdrawal request.
     */
    private val userRepository: UserRepository by lazy { UserRepository() }

    /** 头部用户信息共享缓存，来自 [MyInfoStore] */
    val header: StateFlow<MineHeaderUi?> = MyInfoStore.header

    /**
     * With no replay or buffer, emit waits for active collectors, and a route emitted while nobody
     * collects is dropped.
     */
    private val _coinWithdrawRoute = MutableSharedFlow<String>()
    val coinWithdrawRoute: SharedFlow<String> = _coinWithdrawRoute.asSharedFlow()

    private val _banners = MutableStateFlow<List<BannerItem>>(emptyList())
    val banners: StateFlow<List<BannerItem>> = _banners.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    fun load() {
        viewModelScope.launch { refreshData() }
    }

    /** 只刷新头部，不展示页面 loading / banner */
    fun refreshHeader() {
        viewModelScope.launch { loadHeader() }
    }

    fun openCoinWithdraw() {
        // Ignores repeated taps while a launchWithLoading job still has loading set.
        if (loading.value) return
        launchWithLoading {
            when (val r = userRepository.existSecurityCode()) {
                is ApiResult.Success -> {
                    // If the header has never loaded, this returns silently without emitting a
                    // route or an error.
                    val info = header.value ?: return@launchWithLoading
                    // A null flag counts as false.
                    val hasTradePassword = r.data.existSecurityCode == true
                    // toPlainString keeps gems out of scientific notation, so a value of 1E+3
                    // becomes integral=1000 in the route.
                    _coinWithdrawRoute.emit(
                        "/coin-withdraw?integral=${info.gems.toPlainString()}&isAgent=${info.isAgent}&hasTradePassword=$hasTradePassword"
                    )
                }
                is ApiResult.Error -> {
                    // A blank server message falls back to the localized load-failure string.
                    postError(r.message.ifBlank { BaseApplication.appContext.getString(R.string.security_password_load_failed) })
                }
            }
        }
    }

    /**
     * 头像框变化后的头部同步：直接在内存中合并。
     */
    fun updateAvatarFrame(frame: AvatarFrameChanged) {
        LogUtils.i("头像框变化 animationUrl=${frame.animationUrl} imageUrl=${frame.imageUrl} headerPresent=${header.value != null}", TAG)
        MyInfoStore.updateAvatarFrame(frame.animationUrl, frame.imageUrl)
    }

    /** 下拉刷新 */
    fun refresh() {
        if (_refreshing.value) return
        viewModelScope.launch {
            _refreshing.value = true
            // This returns only after both child loads finish, so the flag clears once all data
            // has arrived.
            refreshData()
            // 数据刷新完成，结束刷新态
            _refreshing.value = false
        }
    }

    /**
     * With supervisorScope, a failure in one load does not cancel the other.
     */
    private suspend fun refreshData() = supervisorScope {
        // 头部与 banner 并发加载
        launch { loadHeader() }
        launch { loadBanners() }
    }

    private suspend fun loadHeader() {
        when (val userInfoResult = MyInfoStore.refresh()) {
            is ApiResult.Error -> {
                // The error is posted only when no header is cached, so a failed refresh quietly
                // keeps the stale header on screen.
                if (header.value == null && userInfoResult.message.isNotBlank()) {
                    postError(userInfoResult.message)
                }
            }
            is ApiResult.Success -> Unit
        }
    }

    private suspend fun loadBanners() {
        when (val bannersResult = bannerRepository.getBanners(2)) {
            is ApiResult.Success -> _banners.value = bannersResult.data
            is ApiResult.Error -> {
                LogUtils.w("我的页面 banner 加载失败 code=${bannersResult.code} msg=${bannersResult.message}", TAG)
                // 失败仅置空，不提示错误
                _banners.value = emptyList()
            }
        }
    }
}
