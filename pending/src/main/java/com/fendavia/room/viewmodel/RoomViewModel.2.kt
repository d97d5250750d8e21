package com.fendavia.room.viewmodel

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.RoomDetailCache
import com.fendavia.room.data.local.RoomFirstRechargePrefs
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.firstrecharge.FirstRechargeIdleState
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private val gson = Gson()
    private val _roomDetail = MutableStateFlow<ChatRoomDetailResponse?>(null)
    val roomDetail: StateFlow<ChatRoomDetailResponse?> = _roomDetail
    private var seatRequesting = false
    private var seatConfirmRequesting = false
    private var micSettingRequesting = false
    private var allMicRequesting = false
    private var seatLockRequesting = false
    private var seatApplyRequesting = false
    private var micModeRequesting = false
    private var micHeatRequesting = false
    private val _firstRechargePackage = MutableStateFlow<FirstPurchaseResp?>(null)
    val firstRechargePackage: StateFlow<FirstPurchaseResp?> = _firstRechargePackage
    private var firstRechargeJob: Job? = null
    private val _firstRechargeTracking = MutableStateFlow(false)
    private val firstRechargeTracking: StateFlow<Boolean> = _firstRechargeTracking
    private val _firstRechargeIdle = MutableStateFlow(false)
    private val _firstRechargePending = MutableStateFlow(false)
    private var firstRechargeIdleState = FirstRechargeIdleState()
    private var firstRechargePageAvailable = false
    private var lastFirstRechargeIdleBlockers: List<String>? = null
    private fun refreshFirstRechargeIdle() {
        // Does nothing until the query job has enabled tracking and after any stop.
        if (!firstRechargeTracking.value) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        firstRechargeIdleState.updateConfig(AppViewModel.instance.unpaidUserPopupConfig.value)
        val micOperating =
            seatRequesting ||
                seatApplyRequesting ||
                seatLockRequesting ||
                seatConfirmRequesting ||
                micSettingRequesting ||
                allMicRequesting ||
                micModeRequesting ||
                micHeatRequesting
        // The page counts as idle only while it is available, no seat or mic request is in flight
        // and nothing is loading.
        val pageIdle = firstRechargePageAvailable && !micOperating && loading.value != true
        firstRechargeIdleState.update(now, pageIdle)
        val nextValue = firstRechargeIdleState.isIdle(now)
        val blockers = buildList {
            if (micOperating) {
                add("切麦操作进行中")
            }
            if (loading.value == true) {
                add("页面加载中")
            }
            // Added only when every other condition for idle holds, so it names the single
            // remaining wait: the idle state has not yet counted its quiet period.
            if (firstRechargePageAvailable && !micOperating && loading.value != true && !nextValue) {
                add("尚未静置满1秒")
            }
            firstRechargeIdleState.waitingReason(now)?.let(::add)
        }
        // Runs every 100 ms while polling, so blockers are logged only when the list differs from
        // the last one.
        if (blockers != lastFirstRechargeIdleBlockers) {
            if (blockers.isNotEmpty()) {
                LogUtils.e(
                    "首充礼包---首购触发条件不满足：${blockers.joinToString("；")} " +
                        "remainingMs=${firstRechargeIdleState.remainingMs}",
                    tag = "引导-首充"
                )
            }
            lastFirstRechargeIdleBlockers = blockers
        }
        if (_firstRechargeIdle.value != nextValue) {
            // Idle changes are logged only while the query job is still running.
            if (firstRechargeJob?.isActive == true) {
                LogUtils.d(
                    "首充礼包---空闲=$nextValue remainingMs=${firstRechargeIdleState.remainingMs}",
                    tag = "引导-首充"
                )
            }
            _firstRechargeIdle.value = nextValue
        }
    }

    /**
     * Clearing the package and stopping tracking keeps the same popup from showing again.
     */
    fun consumeFirstRechargePackage() {
        LogUtils.d("首充礼包---已消费首购展示数据，避免重复弹出 roomId=$roomId", tag = "引导-首充")
        _firstRechargePackage.value = null
        stopFirstRechargeTracking()
    }
    private fun stopFirstRechargeTracking() {
        _firstRechargePending.value = false
        _firstRechargeTracking.value = false
        _firstRechargeIdle.value = false
    }
    private fun scheduleFirstRechargePackageQuery(expectedRoomId: Long) {
        // Captured before launching so later checks can tell whether the account changed while
        // suspended.
        val expectedUserId = MmkvAccountStore.getUserId()
        // Cancels any earlier query and resets all flags before starting, so only one countdown
        // ever runs and it starts from a fresh idle state.
        firstRechargeJob?.cancel()
        firstRechargeJob = null
        stopFirstRechargeTracking()
        firstRechargeIdleState = FirstRechargeIdleState(
            startedAtMs = SystemClock.elapsedRealtime(),
        )
        firstRechargeJob = viewModelScope.launch {
            AppViewModel.instance.awaitRoomChatPopupConfig()
            val rechargeConfig = AppViewModel.instance.unpaidUserPopupConfig.value
            // roomId is read live from CurrentRoomManager, so after the config wait this drops the
            // job if the user has switched room or account meanwhile.
            if (roomId != expectedRoomId || MmkvAccountStore.getUserId() != expectedUserId) {
                return@launch
            }
            // A frequency limit ends the job before tracking is enabled, so
            // refreshFirstRechargeIdle stays a no-op.
            val frequencyDenyReason = RoomFirstRechargePrefs.getBlockingReason(expectedUserId)
            if (frequencyDenyReason != null) {
                LogUtils.e(
                    "首充礼包---首购触发条件不满足：" +
                        "频控限制，$frequencyDenyReason；不启动计时 roomId=$expectedRoomId userId=$expectedUserId",
                    tag = "引导-首充"
                )
                return@launch
            }
            firstRechargeIdleState.updateConfig(rechargeConfig)
            _firstRechargeTracking.value = true
            refreshFirstRechargeIdle()
            LogUtils.d(
                "首充礼包---开始首购停留计时 roomId=$expectedRoomId userId=$expectedUserId " +
                    "remainingMs=${firstRechargeIdleState.remainingMs}",
                tag = "引导-首充"
            )
            var lastLoggedSecond = -1L
            var trigger: FirstRechargeIdleState.Trigger? = null
            // Poll every 100 ms until the idle state reports a due trigger.
            while (true) {
                refreshFirstRechargeIdle()
                // Rounds up to whole seconds, e.g. 1500 ms gives 2 and 1 ms gives 1. The canShow
                // check and the countdown log run only when this second changes, so about once a
                // second rather than on every 100 ms poll.
                val remainingSec = (firstRechargeIdleState.remainingMs + 999) / 1000
                if (remainingSec != lastLoggedSecond) {
                    if (!RoomFirstRechargePrefs.canShow(expectedUserId)) {
                        stopFirstRechargeTracking()
                        return@launch
                    }
                    lastLoggedSecond = remainingSec
                    LogUtils.d(
                        "首充礼包---停留倒计时 roomId=$expectedRoomId 剩余${remainingSec}秒 空闲=${firstRechargeIdle.value}",
                        tag = "引导-首充"
                    )
                }
                trigger = firstRechargeIdleState.dueTrigger(SystemClock.elapsedRealtime())
                if (trigger != null) {
                    break
                }
                delay(100L)
            }
            if (!RoomFirstRechargePrefs.canShow(expectedUserId)) {
                stopFirstRechargeTracking()
                return@launch
            }
            if (roomId != expectedRoomId || MmkvAccountStore.getUserId() != expectedUserId) {
                return@launch
            }
            // Marks a query in flight. stopFirstRechargeTracking clears it on every exit path
            // below.
            _firstRechargePending.value = true
            // Re-read so the log names the thresholds current when the trigger fired.
            val latestConfig = AppViewModel.instance.unpaidUserPopupConfig.value
            val triggerSource = if (trigger == FirstRechargeIdleState.Trigger.GIFT_PANEL_CLOSED) {
                "礼物面板关闭满${latestConfig.giftPanelClose}秒"
            } else {
                "当前房间停留满${latestConfig.inRoom}秒"
            }
            LogUtils.d(
                "首充礼包---$triggerSource，查询首购套餐 GET pay/package/first/purchase roomId=$expectedRoomId userId=$expectedUserId",
                tag = "引导-首充"
            )
            when (val result = appRepository.getPackageFirstPurchase()) {
                is ApiResult.Success -> {
                    LogUtils.d(
                        "首充礼包---首购接口返回data roomId=$expectedRoomId data=${gson.toJson(result.data)}",
                        tag = "引导-首充"
                    )
                    // Same guard after the network call: a response for an earlier room or account
                    // is discarded without touching any state.
                    if (roomId != expectedRoomId || MmkvAccountStore.getUserId() != expectedUserId) {
                        LogUtils.d(
                            "首充礼包---丢弃首购回包：房间或账号已变化 " +
                                "expectedRoomId=$expectedRoomId currentRoomId=$roomId " +
                                "expectedUserId=$expectedUserId currentUserId=${MmkvAccountStore.getUserId()}",
                            tag = "引导-首充"
                        )
                        return@launch
                    }
                    if (!RoomFirstRechargePrefs.canShow(expectedUserId)) {
                        stopFirstRechargeTracking()
                        return@launch
                    }
                    // Stored even when null. A null result also stops tracking, so no popup
                    // follows.
                    _firstRechargePackage.value = result.data
                    if (result.data == null) {
                        stopFirstRechargeTracking()
                    }
                    if (result.data == null) {
                        LogUtils.e("首充礼包---后台判定无首购资格：data=null", tag = "引导-首充")
                    }
                    LogUtils.d(
                        "首充礼包---首购套餐查询成功 roomId=$expectedRoomId hasData=${result.data != null} " +
                            "next=${if (result.data == null) "无首购资格，不弹窗" else "页面空闲即可展示，忙碌则静置1秒后复核"}",
                        tag = "引导-首充"
                    )
                }
                is ApiResult.Error -> {
                    // On failure tracking stops and any previously stored package is left
                    // unchanged.
                    stopFirstRechargeTracking()
                    LogUtils.e(
                        "首充礼包---首购套餐查询失败，不弹窗 roomId=$expectedRoomId code=${result.code} type=${result.type} message=${result.message}",
                        tag = "引导-首充"
                    )
                }
            }
        }
    }

    private val roomId: Long
        get() = CurrentRoomManager.roomId

    fun cachedRoomDetail(roomId: Long): ChatRoomDetailResponse? = RoomDetailCache.read(roomId)

    private val bannerRepository: BannerRepository by lazy { BannerRepository() }
    private val _activityBanners = MutableStateFlow<List<BannerItem>>(emptyList())
    val activityBanners: StateFlow<List<BannerItem>> = _activityBanners
}
