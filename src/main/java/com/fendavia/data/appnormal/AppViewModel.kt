/*
 * Keeps app-wide state in one shared ViewModel: a country lookup keyed by trimmed, uppercased
 * code, and the room popup configs exposed as StateFlows. install must run before getInstance,
 * because the lateinit instance throws when read unset. updateCountriesByCode fills the lookup
 * that the flag and name helpers read. refreshRoomChatPopupConfig restores cached popup configs on
 * its first run, then fetches the combined config from the repository and spreads its parts into
 * the per-popup flows. awaitRoomChatPopupConfig lets callers suspend until that fetch ends.
 */
package com.fendavia.data.appnormal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.appnormal.impl.IAppRepository
import com.fendavia.data.appnormal.resp.InactiveUserPopupConfig
import com.fendavia.data.appnormal.resp.NotFollowingRoomPopupConfig
import com.fendavia.data.appnormal.resp.RoomChatPopupConfigResp
import com.fendavia.data.appnormal.resp.UnpaidUserPopupConfig
import com.fendavia.data.base.ApiResult
import com.fendavia.data.config.SystemConfigCache
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.data.upload.CosConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale

/**
 * 全局应用级 ViewModel，通过 [install] 初始化后由 [getInstance] 获取。
 */
class AppViewModel : ViewModel() {
    /**
     * Together with popupConfigUserId this remembers the running fetch and the user it belongs to,
     * so a repeat call for the same user is skipped and a user change restarts the fetch.
     */
    private var popupConfigJob: Job? = null
    private var popupConfigUserId: Long? = null

    companion object {
        /**
         * Assigned only by install; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var instance: AppViewModel

        fun install(owner: ViewModelStoreOwner) {
            instance = ViewModelProvider(owner).get(AppViewModel::class.java)
        }

        fun getInstance(): AppViewModel = instance
    }

    internal val TAG: String = "AppViewModel"
    private val _countriesByCode = MutableStateFlow<Map<String, CountryInfo>>(emptyMap())

    var countryList: List<CountryInfo> = emptyList()
        private set

    /**
     * countryList keeps every input entry in order, while the map drops entries whose code is
     * blank. For duplicate codes toMap keeps the last one. For example, " us " is stored under
     * "US".
     */
    fun updateCountriesByCode(countries: List<CountryInfo>) {
        countryList = countries.toList()
        _countriesByCode.value = countries.mapNotNull { item ->
            val code = item.countryCode?.trim()?.uppercase(Locale.US).orEmpty()
            if (code.isEmpty()) null else code to item
        }.toMap()
        LogUtils.d("国家列表已更新：输入 ${countries.size} 条，保存 ${_countriesByCode.value.size} 条", TAG)
    }

    fun getCountriesByCode(): Map<String, CountryInfo> = _countriesByCode.value
    val countriesByCode: Map<String, CountryInfo> @JvmName("countriesByCodeValue") get() = getCountriesByCode()

    /**
     * Returns "" for a blank code, an unknown code or an entry without an icon. Otherwise the icon
     * path goes through CosConfig.absoluteUrl, and a null result becomes "".
     */
    fun getFlagUrl(countryCode: String?): String {
        val code = countryCode?.trim()?.uppercase(Locale.US).orEmpty()
        if (code.isEmpty()) return ""
        val item = _countriesByCode.value[code] ?: return ""
        val icon = item.icon?.trim().orEmpty()
        if (icon.isEmpty()) return ""
        return CosConfig.absoluteUrl(icon).orEmpty()
    }

    fun getCountryNameByCode(countryCode: String?): String {
        val code = countryCode?.trim()?.uppercase(Locale.US).orEmpty()
        if (code.isEmpty()) return ""
        return _countriesByCode.value[code]?.countryEn?.trim().orEmpty()
    }

    /**
     * Unlike getCountryNameByCode, this falls back to the JDK display name when the lookup has no
     * English name, and then to the code itself.
     */
    fun getCountryName(countryCode: String?): String {
        val code = countryCode?.trim()?.uppercase(Locale.US).orEmpty()
        if (code.isEmpty()) return ""
        val mapName = _countriesByCode.value[code]?.countryEn?.trim().orEmpty()
        if (mapName.isNotEmpty()) return mapName
        // "und-DE" gives a locale whose English display country is "Germany". A code the JDK does
        // not know yields a blank name, so the code is returned as is.
        val locale = Locale.forLanguageTag("und-$code")
        val displayName = locale.getDisplayCountry(Locale.ENGLISH)
        return displayName.ifBlank { code }
    }

    internal val appRepository: IAppRepository by lazy { AppRepository() }

    internal val _notFollowingRoomPopupConfig = MutableStateFlow<NotFollowingRoomPopupConfig?>(null)
    internal val _roomChatPopupConfig = MutableStateFlow<RoomChatPopupConfigResp?>(null)
    val roomChatPopupConfig: StateFlow<RoomChatPopupConfigResp?> = _roomChatPopupConfig.asStateFlow()

    internal val _unpaidUserPopupConfig =
        MutableStateFlow(UnpaidUserPopupConfig())
    val unpaidUserPopupConfig: StateFlow<UnpaidUserPopupConfig> = _unpaidUserPopupConfig.asStateFlow()

    internal val _inactiveUserPopupConfig = MutableStateFlow<InactiveUserPopupConfig?>(null)
    val inactiveUserPopupConfig: StateFlow<InactiveUserPopupConfig?> = _inactiveUserPopupConfig.asStateFlow()

    val notFollowingRoomPopupConfig: StateFlow<NotFollowingRoomPopupConfig?> = _notFollowingRoomPopupConfig.asStateFlow()

    /**
     * 拉取房间内 3 个弹窗的统一配置并分发到对应 StateFlow。
     */
    fun refreshRoomChatPopupConfig() {
        val currentUserId = MmkvAccountStore.getUserId()
        // An active job for the same user is reused. An active job for another user is cancelled
        // below and replaced.
        if (popupConfigJob?.isActive == true) {
            if (popupConfigUserId == currentUserId) return
        }
        // The cache is restored only on the very first call, since popupConfigJob is never reset
        // to null afterwards.
        val shouldRestoreCache = popupConfigJob == null
        popupConfigJob?.cancel()
        popupConfigUserId = currentUserId
        // Clears the combined config so readers do not see the previous result while the new fetch
        // runs. The per-popup flows keep their old values until they are replaced.
        _roomChatPopupConfig.value = null
        popupConfigJob = viewModelScope.launch {
            if (shouldRestoreCache) restorePopupConfigCache()
            when (val result = appRepository.getRoomChatPopupConfig()) {
                is ApiResult.Success -> {
                    // Discards a response that arrives after the signed-in user has changed.
                    if (MmkvAccountStore.getUserId() != currentUserId) return@launch
                    result.data.also { data ->
                        LogUtils.d(
                            "房间弹窗---受众 unpaidUser=${data.unpaidUser} inactiveUser=${data.inactiveUser} " +
                                "newLowBalanceUser=${data.newLowBalanceUser} lowBalancePaidUser=${data.lowBalancePaidUser}",
                            "RoomPopupConfig"
                        )
                        _roomChatPopupConfig.value = data
                        // A null sub-config leaves that flow's earlier value in place.
                        data.unpaidUserConfig?.let { _unpaidUserPopupConfig.value = it }
                        data.inactiveUserConfig?.let { _inactiveUserPopupConfig.value = it }
                        data.notFollowingRoomConfig?.let { _notFollowingRoomPopupConfig.value = it }
                        LogUtils.d("房间弹窗---配置已更新 config=${result.data}", TAG)
                    }
                }
                is ApiResult.Error -> {
                    // On failure _roomChatPopupConfig stays null, and the per-popup flows keep
                    // their cached or earlier values.
                    LogUtils.w("房间弹窗---配置刷新失败 code=${result.code} message=${result.message}", TAG)
                }
            }
        }
    }

    /**
     * Returns at once if no fetch was ever started. join also returns when the job was cancelled,
     * and let turns the result into Unit.
     */
    suspend fun awaitRoomChatPopupConfig() = popupConfigJob?.join().let { }

    private suspend fun restorePopupConfigCache() {
        // Reads the three cached strings on the IO dispatcher, then parses them on the caller's
        // context.
        val (unpaidRaw, followRaw, inactiveRaw) = withContext(Dispatchers.IO) {
            Triple(
                SystemConfigCache.get("popup_config_unpaid_user"),
                SystemConfigCache.get("popup_config_not_following_room"),
                SystemConfigCache.get("popup_config_inactive_user")
            )
        }
        // A failed parse is logged and keeps the current value.
        unpaidRaw?.let {
            runCatching { UnpaidUserPopupConfig.parse(it) }
                .onSuccess { _unpaidUserPopupConfig.value = it }
                .onFailure {
                    LogUtils.e("首充礼包---首充配置缓存无效：${it.message}", tag = "引导-首充")
                }
        }
        // Unlike the other two, this overwrites the flow with null when the cache entry is missing
        // or fails to parse.
        _notFollowingRoomPopupConfig.value = followRaw?.let { parseFollowGuideConfig(it) }
        inactiveRaw?.let {
            runCatching { InactiveUserPopupConfig.parse(it) }
                .onSuccess { _inactiveUserPopupConfig.value = it }
                .onFailure {
                    LogUtils.w("游戏---配置缓存无效：${it.message}", "引导-游戏")
                }
        }
    }

    /**
     * Runs without waiting for the result and is cancelled with viewModelScope.
     */
    fun refreshClientStaticResource() {
        viewModelScope.launch { SystemConfigManager.refreshClientStaticResource() }
    }

    fun refreshEnvConfig() {
        viewModelScope.launch { SystemConfigManager.refreshEnvConfigOnce() }
    }

    /**
     * Logs a parse failure and returns null instead of throwing.
     */
    private fun parseFollowGuideConfig(raw: String): NotFollowingRoomPopupConfig? = runCatching {
        NotFollowingRoomPopupConfig.parse(raw)
    }.onFailure {
        LogUtils.w("关注引导---配置解析失败 message=${it.message}", "引导-关注")
    }.getOrNull()
}
