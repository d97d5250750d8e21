package com.fendavia.room.viewmodel

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.response.BulletScreenInfoResponse
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.firstrecharge.FirstRechargeIdleState
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.RoomAdminSetPush
import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomCarPush
import com.fendavia.room.model.RoomConnectGate
import com.fendavia.room.model.RoomConnectStage
import com.fendavia.room.model.RoomCrownSeatCountPush
import com.fendavia.room.model.RoomFollowPush
import com.fendavia.room.model.RoomGameWinPush
import com.fendavia.room.model.RoomGiftPush
import com.fendavia.room.model.RoomLuckyBagEntrance
import com.fendavia.room.model.RoomSilencePush
import com.fendavia.room.model.RoomUserEnterPush
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import com.fendavia.rtc.RtcSignalLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private var allMicRequesting = false
    private var autoPlayId = 0L
    private var bulletScreenRequesting = false
    private var carBroadcastRoomId = 0L
    private var enterJob: Job? = null
    private var followRequesting = false
    private var micHeatRequesting = false
    private var micModeRequesting = false
    private var micSettingRequesting = false
    private var pushingMic = false
    private var seatApplyRequesting = false
    private var seatConfirmRequesting = false
    private var seatLockRequesting = false
    private var seatRequesting = false
    private var vipEntryBroadcastRoomId = 0L

    private val roomRepository = RoomRepository()
    /**
     * lazy, so these repositories are built on first use rather than when the ViewModel is
     * created. The default lazy mode is synchronized.
     */
    private val appRepository by lazy { AppRepository() }
    private val bannerRepository by lazy { BannerRepository() }
    private val _firstRechargeTracking = MutableStateFlow(false)
    val firstRechargeTracking: StateFlow<Boolean> = _firstRechargeTracking.asStateFlow()
    private var firstRechargeIdleState = FirstRechargeIdleState()
    private var firstRechargePageAvailable = false
    private var firstRechargeJob: Job? = null
    private var lastFirstRechargeIdleBlockers: List<String> = emptyList()
    private val _firstRechargeIdle = MutableStateFlow(false)
    val firstRechargeIdle: StateFlow<Boolean> = _firstRechargeIdle.asStateFlow()
    private val _firstRechargePending = MutableStateFlow(false)
    val firstRechargePending: StateFlow<Boolean> = _firstRechargePending.asStateFlow()
    private val _firstRechargePackage = MutableStateFlow<FirstPurchaseResp?>(null)
    val firstRechargePackage: StateFlow<FirstPurchaseResp?> = _firstRechargePackage.asStateFlow()
    private val playRepository = PlayRepository()
    private val gson = Gson()

    private val _roomDetail = MutableStateFlow<ChatRoomDetailResponse?>(null)
    val roomDetail: StateFlow<ChatRoomDetailResponse?> = _roomDetail.asStateFlow()

    // 顶部活动 Banner
    private val _activityBanners = MutableStateFlow<List<BannerItem>>(emptyList())
    val activityBanners: StateFlow<List<BannerItem>> = _activityBanners.asStateFlow()

    // 当前房间的 play
    private val _roomPlay = MutableStateFlow<PlaylistItem?>(null)
    val roomPlay: StateFlow<PlaylistItem?> = _roomPlay.asStateFlow()

    // 需要自动打开的 play
    private val _autoOpenPlay = MutableSharedFlow<PlaylistItem>(extraBufferCapacity = 1)
    val autoOpenPlay: SharedFlow<PlaylistItem> = _autoOpenPlay.asSharedFlow()

    private var autoPlaySettled = true

    // 强制退房信号
    private val _roomForcedExit = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * One buffer slot and no replay. An event emitted while nothing collects is lost, and tryEmit
     * fails while a slow subscriber still holds the slot. The other one-slot event flows here
     * behave the same.
     */
    val roomForcedExit: SharedFlow<String> = _roomForcedExit.asSharedFlow()

    // 进房失败后的可重试提示
    private val _roomEnterRetry = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val roomEnterRetry: SharedFlow<String> = _roomEnterRetry.asSharedFlow()

    // 房间密码错误
    private val _roomPasswordWrong = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val roomPasswordWrong: SharedFlow<Unit> = _roomPasswordWrong.asSharedFlow()

    // 被踢出房间
    private val _roomKickedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val roomKickedOut: SharedFlow<Unit> = _roomKickedOut.asSharedFlow()

    // 房间在线成员
    private val _onlineMembers = MutableStateFlow<PageResult<ChatRoomMemberResponse>?>(null)
    val onlineMembers: StateFlow<PageResult<ChatRoomMemberResponse>?> = _onlineMembers.asStateFlow()

    // 文字发送
    private val _roomTextSent = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    val roomTextSent: SharedFlow<Long> = _roomTextSent.asSharedFlow()

    // 关注房间结果
    private val _followChanged = MutableSharedFlow<Boolean>()
    /**
     * No buffer. emit suspends until every subscriber has taken the value, and with no subscriber
     * the value is simply lost.
     */
    val followChanged: SharedFlow<Boolean> = _followChanged.asSharedFlow()

    // 上麦结果
    private val _micSeatTaken = MutableSharedFlow<Int>()
    /**
     * Same as followChanged: unbuffered, so emit waits for all subscribers and nothing is kept
     * when none are collecting.
     */
    val micSeatTaken: SharedFlow<Int> = _micSeatTaken.asSharedFlow()

    // 开/闭麦
    private val _micMuted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val micMuted: SharedFlow<Boolean> = _micMuted.asSharedFlow()

    // 麦位模式修改
    private val _micModeEdited = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val micModeEdited: SharedFlow<Unit> = _micModeEdited.asSharedFlow()

    // 热麦设置
    private val _micHeatEdited = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val micHeatEdited: SharedFlow<Boolean> = _micHeatEdited.asSharedFlow()

    // 麦位锁定变化
    private val _seatLockChanged = MutableSharedFlow<Pair<Int, Boolean>>(extraBufferCapacity = 1)
    val seatLockChanged: SharedFlow<Pair<Int, Boolean>> = _seatLockChanged.asSharedFlow()

    // 申请上麦已发送
    private val _seatApplySent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val seatApplySent: SharedFlow<Unit> = _seatApplySent.asSharedFlow()

    // 送礼推流；giftPushQueue 无界排队
    private val _giftPushes = MutableSharedFlow<RoomGiftPush>(extraBufferCapacity = 8)
    val giftPushes: SharedFlow<RoomGiftPush> = _giftPushes.asSharedFlow()
    /**
     * Unbounded channel, so sends never suspend or fail for lack of room. A burst of gift pushes
     * waits here instead of hitting the 8-slot buffer of _giftPushes, and the queue grows until it
     * is drained.
     */
    private val giftPushQueue = Channel<RoomGiftPush>(Channel.UNLIMITED)

    // playBet 推流
    private val _playBetUpdates = MutableSharedFlow<Long>(extraBufferCapacity = 8)
    val playBetUpdates: SharedFlow<Long> = _playBetUpdates.asSharedFlow()

    // 皇冠麦位数推流，只保留最新一条
    private val _crownSeatCountPushes = MutableSharedFlow<RoomCrownSeatCountPush>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * DROP_OLDEST with one slot means emit never suspends. An unread older count is replaced, so a
     * collector only ever sees the newest one.
     */
    val crownSeatCountPushes: SharedFlow<RoomCrownSeatCountPush> = _crownSeatCountPushes.asSharedFlow()

    // 用户进房推流
    private val _memberEnters = MutableSharedFlow<RoomUserEnterPush>(extraBufferCapacity = 8)
    val memberEnters: SharedFlow<RoomUserEnterPush> = _memberEnters.asSharedFlow()

    // VIP 进场推流
    private val _vipEntryPushes = MutableSharedFlow<RoomVipEntryPush>(extraBufferCapacity = 8)
    val vipEntryPushes: SharedFlow<RoomVipEntryPush> = _vipEntryPushes.asSharedFlow()
    // RTC 信号强度
    private val _rtcSignal = MutableSharedFlow<RtcSignalLevel>(extraBufferCapacity = 1)
    val rtcSignal: SharedFlow<RtcSignalLevel> = _rtcSignal.asSharedFlow()

    // 当前连房重试阶段，null 表示无
    private val _connectRetryStage = MutableStateFlow<RoomConnectStage?>(null)
    /**
     * connectGate only sets this through onProgress. It clears it back to null when waiting ends,
     * on unlock retry and on stage restore. A timeout leaves it unchanged, since onTimeoutHide is
     * empty. The gate runs on viewModelScope, so it is cancelled with the ViewModel.
     */
    val connectRetryStage: StateFlow<RoomConnectStage?> = _connectRetryStage.asStateFlow()
    // 进房连接等待，超时 CONNECT_WAIT_TIMEOUT_MS
    internal val connectGate = RoomConnectGate(
        scope = viewModelScope,
        timeoutMs = CONNECT_WAIT_TIMEOUT_MS,
        onWaiting = { waiting -> if (!waiting) _connectRetryStage.value = null },
        onProgress = { _connectRetryStage.value = it },
        onUnlockRetry = { _connectRetryStage.value = null },
        onTimeoutHide = { },
        onRestoreStage = { _connectRetryStage.value = null }
    )

    // 音量回调，缓冲满时丢弃最旧的
    private val _audioVolumes = MutableSharedFlow<Pair<Int, Int>>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * With DROP_OLDEST, a slow collector misses older volume reports instead of blocking the
     * sender. Each pair is (Int, Int) as delivered.
     */
    val audioVolumes: SharedFlow<Pair<Int, Int>> = _audioVolumes.asSharedFlow()

    override fun onJoinSuccess(uid: Int) = super.onJoinSuccess(uid)

    // 弹幕信息
    private val _bulletScreenInfo = MutableStateFlow<BulletScreenInfoResponse?>(null)
    val bulletScreenInfo: StateFlow<BulletScreenInfoResponse?> = _bulletScreenInfo.asStateFlow()

    // 红包入口
    private val _redPacketEntrance = MutableStateFlow(RoomLuckyBagEntrance(null, 0, false))
    val redPacketEntrance: StateFlow<RoomLuckyBagEntrance> = _redPacketEntrance.asStateFlow()
    // 进行中的红包
    private val _activeRedPackets = MutableStateFlow<List<CoinRedPacketInfo>>(emptyList())
    val activeRedPackets: StateFlow<List<CoinRedPacketInfo>> = _activeRedPackets.asStateFlow()

    // 弹幕推流
    private val _bulletScreenPushes = MutableSharedFlow<RoomBulletScreenPush>(extraBufferCapacity = 8)
    val bulletScreenPushes: SharedFlow<RoomBulletScreenPush> = _bulletScreenPushes.asSharedFlow()

    // 管理员设置推流
    private val _adminSetPushes = MutableSharedFlow<RoomAdminSetPush>(extraBufferCapacity = 8)
    val adminSetPushes: SharedFlow<RoomAdminSetPush> = _adminSetPushes.asSharedFlow()

    // 关注推流
    private val _followPushes = MutableSharedFlow<RoomFollowPush>(extraBufferCapacity = 8)
    val followPushes: SharedFlow<RoomFollowPush> = _followPushes.asSharedFlow()

    // 座驾推流
    private val _carPushes = MutableSharedFlow<RoomCarPush>(extraBufferCapacity = 8)
    val carPushes: SharedFlow<RoomCarPush> = _carPushes.asSharedFlow()

    // 禁言推流
    private val _silencePushes = MutableSharedFlow<RoomSilencePush>(extraBufferCapacity = 8)
    val silencePushes: SharedFlow<RoomSilencePush> = _silencePushes.asSharedFlow()

    // 游戏中奖推流
    private val _gameWinPushes = MutableSharedFlow<RoomGameWinPush>(extraBufferCapacity = 8)
    val gameWinPushes: SharedFlow<RoomGameWinPush> = _gameWinPushes.asSharedFlow()

    // 各快照流上次应用的值，键为 SNAPSHOT_STREAM_*
    private val lastAppliedSnapshots: MutableMap<String, Long> = mutableMapOf()

    /**
     * Kotlin runs initializers in textual order. This block sits below every property, so the
     * observers and collectors it starts never see an uninitialized flow, gate or map. Keep it
     * below them.
     */
    init {
        RtcManager.addObserver(this)
        observeRoomMessages()
        observeImConnectivity()
        emitGiftPushes()
    }

    private companion object {
        const val CODE_BANNED_ENTER_ROOM = 1002000003
        const val CODE_KICKED_OUT_OF_ROOM = 1002000005
        const val CODE_WRONG_PASSWORD = 434
        /**
         * 10_000 ms = 10 s for the connect gate to wait before timing out.
         */
        const val CONNECT_WAIT_TIMEOUT_MS = 10_000L
        const val IM_TAG = "TencentIM"
        const val PUSH_LOG_BODY_MAX = 300
        const val SEAT_APPLY_CHECK_DELAY_MS = 3_000L
        const val SEAT_HOT_OFF = 0
        const val SEAT_HOT_ON = 1
        const val SEAT_TYPE_APPLY = 1
        const val SEAT_TYPE_FREE = 0
        const val SNAPSHOT_STREAM_ADMIN = "admin"
        const val SNAPSHOT_STREAM_MEMBER = "member"
        const val SNAPSHOT_STREAM_PLAY_BET = "playBet"
        const val SNAPSHOT_STREAM_SEAT = "seat"

        // 需要强制退房的错误码
        val CODES_FORCE_EXIT = setOf(CODE_BANNED_ENTER_ROOM, CODE_KICKED_OUT_OF_ROOM)
    }

    override fun onAudioMixingStateChanged(state: Int, reason: Int) {
        super.onAudioMixingStateChanged(state, reason)
    }

    // 首充引导所在页面是否可用
    fun updateFirstRechargePageAvailable(available: Boolean) {
        // Store the flag first, then recompute idle, so the refresh sees the new value.
        firstRechargePageAvailable = available
        refreshFirstRechargeIdle()
    }

    // 礼物面板打开
    fun onFirstRechargeGiftPanelOpened() {
        // Panel opens are ignored while the job is not running, including when it is null. Unlike
        // the close handler, this does not check roomId.
        if (firstRechargeJob?.isActive != true) return
        firstRechargeIdleState.onGiftPanelOpened()
        refreshFirstRechargeIdle()
    }

    // 礼物面板主动关闭
    fun onFirstRechargeGiftPanelClosed() {
        // Does nothing unless the room id is positive and the first-recharge job is running. A
        // null firstRechargeJob counts as not running, because `?.isActive != true` is true for
        // null.
        if (roomId <= 0L || firstRechargeJob?.isActive != true) return
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so the recorded
        // close time is not shifted by wall-clock changes.
        firstRechargeIdleState.onGiftPanelClosed(SystemClock.elapsedRealtime())
        // This branch only logs. The idle state was already updated above, whether or not tracking
        // is on.
        if (firstRechargeTracking.value) {
            // The log text treats giftPanelClose as a number of seconds.
            val config = AppViewModel.getInstance().unpaidUserPopupConfig.value
            LogUtils.d(
                "首充礼包---礼物面板主动关闭，${config.giftPanelClose}秒后触发 roomId=$roomId",
                "引导-首充"
            )
        }
        // Recompute idle after every panel event so firstRechargeIdle reflects the close at once.
        refreshFirstRechargeIdle()
    }

}
