/*
 * Runs one voice room screen: enterRoom fetches the room detail, caches it, joins the RTC channel,
 * loads the play, bullet-screen info and red packets, then starts the connect gate and the
 * first-recharge timer. Room IM pushes arrive as JSON text. dispatchRoomMessage reads their
 * numeric type, and a matching parser checks the group id against the current room and turns the
 * body into a typed push. The result goes to a flow, an event-bus post or CurrentRoomManager.
 * CurrentRoomManager.roomId is the shared room id that every parser, request and stale-result
 * check compares against. Seat and mic actions each hold a requesting flag that rejects a second
 * call while the first is in flight, and those flags also feed the first-recharge idle check.
 * disconnect cancels the entry work, clears local state and releases RTC, and the RTC observer
 * registration made in init is removed in onCleared.
 */
package com.fendavia.room.viewmodel

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.anim.PagAudioUtils
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.PlayProtocol
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.cache.RoomDetailCache
import com.fendavia.room.data.local.PlayRecentPrefs
import com.fendavia.room.data.local.RoomFirstRechargePrefs
import com.fendavia.room.data.model.request.BulletScreenRequest
import com.fendavia.room.data.model.request.EditChatRoomRequest
import com.fendavia.room.data.model.response.BulletScreenInfoResponse
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.firstrecharge.FirstRechargeIdleState
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.PlaylistMapper
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.RoomAdminSetPush
import com.fendavia.room.model.RoomAllMicStatusPush
import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomCarPush
import com.fendavia.room.model.RoomConnectGate
import com.fendavia.room.model.RoomConnectStage
import com.fendavia.room.model.RoomCrownSeatCountPush
import com.fendavia.room.model.RoomFollowPush
import com.fendavia.room.model.RoomGameWinPush
import com.fendavia.room.model.RoomGiftPush
import com.fendavia.room.model.RoomLuckyBagEntrance
import com.fendavia.room.model.RoomMessageChannel
import com.fendavia.room.model.RoomMicStatusPush
import com.fendavia.room.model.RoomSeatApplyPush
import com.fendavia.room.model.RoomSeatChangePush
import com.fendavia.room.model.RoomSeatHotStatusPush
import com.fendavia.room.model.RoomSeatInvitePush
import com.fendavia.room.model.RoomSeatLayoutPush
import com.fendavia.room.model.RoomSeatLockPush
import com.fendavia.room.model.RoomSeatTypeChangePush
import com.fendavia.room.model.RoomSilencePush
import com.fendavia.room.model.RoomUserEnterPush
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import com.fendavia.rtc.RtcSignalLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播间 ViewModel：状态管理 + 消息列表 + 礼物队列
 *
 * 房间业务 ViewModel。
 *
 * 房间页 ViewModel。
 *
 * 职责：
 *  - [connect]：加入声网频道
 *  - [disconnect]：本地退房，清空缓存并释放声网（**不调用后端退房接口**）
 *  - [startPushMic] / [stopPushMic] / [muteMic] / [muteHearRoom]：本地音频推流
 *
 * 全程不直接操作 View，通过 StateFlow / SharedFlow 暴露状态。
 *
 * Receives RTC engine callbacks and unregisters itself when cleared.
 *
 * The nested Raw classes give every field a default, so a push that omits a field yields -1, 0,
 * null or an empty list rather than failing; a check for -1 tells "not sent" apart from a real
 * seat or type.
 */
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    // 以下请求中标记每次变化都会刷新首充空闲状态
    /**
     * 防止上一次麦位请求未返回时重复发起。
     */
    private var seatRequesting = false
        set(value) {
            // Shared by takeSeat and reseatForCrown, so a request from either one blocks the other
            // until it returns. Both clear it before they emit a result or post an error.
            field = value
            // refreshFirstRechargeIdle returns at once unless first-recharge tracking is on, so
            // this setter costs nothing outside a tracked room visit. While tracking, setting the
            // flag to true makes the idle flag drop, and clearing it lets the idle check run
            // again.
            refreshFirstRechargeIdle()
        }

    /**
     * Guards applySeat only. It is cleared as soon as the repository call returns, whether it
     * succeeded or failed.
     */
    private var seatApplyRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Guards lockSeat. A second lock or unlock tap while one is in flight is dropped without a
     * log.
     */
    private var seatLockRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Guards confirmSeatInvite, so two invite confirmations cannot overlap.
     */
    private var seatConfirmRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Shared by updateMicStatus and syncOwnerMicSetting, so either one blocks the other while a
     * mic-setting request is pending. Call sites write it through setMicSettingRequesting.
     */
    private var micSettingRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Guards updateAllMicStatus. It is set and cleared through setAllMicRequesting.
     */
    private var allMicRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Guards updateMicMode. It is cleared only after the success event or the error has been
     * posted.
     */
    private var micModeRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Guards updateMicHeat. Like the mic-mode flag, it is cleared after the result is handled.
     */
    private var micHeatRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    // 进房详情解析出的自动打开游戏 id（无则 0）
    /** 进房自动拉起的目标 playId。 */
    private var autoPlayId = 0L
    //弹幕发送请求进行中时为 `true`，防止重复发送
    private var bulletScreenRequesting = false
    /** 已广播过座驾的房间，防止重复广播。 */
    private var carBroadcastRoomId = 0L
    /**
     * The launchWithLoading job of the current enterRoom. isEnteringRoom reads whether it is
     * active, and disconnect cancels it so a late room detail cannot be applied after leaving.
     */
    private var enterJob: Job? = null
    /**
     * Set by updateFollow and cleared in its finally block, so an exception in the follow call
     * cannot leave later follow taps blocked.
     */
    internal var followRequesting = false
    /** 当前是否已推流 */
    private var pushingMic = false
    /**
     * The room id for which the own VIP entry has already gone out. disconnect does not reset it
     * (nor carBroadcastRoomId), so leaving and re-entering the same room id does not broadcast the
     * entry again in this ViewModel.
     */
    private var vipEntryBroadcastRoomId = 0L

    /**
     * Internal, so code outside this class in the module can issue room requests with the same
     * repository instance.
     */
    internal val roomRepository = RoomRepository()
    /**
     * Created on first use. A visit that never reaches the first-purchase query never builds it.
     */
    private val appRepository by lazy { AppRepository() }
    private val bannerRepository by lazy { BannerRepository() }
    /**
     * Becomes true only after scheduleFirstRechargePackageQuery has passed the room, account and
     * frequency checks. stopFirstRechargeTracking sets it back to false. While it is false,
     * refreshFirstRechargeIdle does nothing.
     */
    private val _firstRechargeTracking = MutableStateFlow(false)
    val firstRechargeTracking: StateFlow<Boolean> = _firstRechargeTracking.asStateFlow()
    /**
     * Replaced with a fresh instance carrying enteredAt on every schedule, so stay time and
     * gift-panel timing never carry over from an earlier room.
     */
    private var firstRechargeIdleState = FirstRechargeIdleState()
    /**
     * Set only through updateFirstRechargePageAvailable. While it is false, the page never counts
     * as idle.
     */
    private var firstRechargePageAvailable = false
    /**
     * The coroutine that waits for the stay or gift-panel trigger and then queries the
     * first-purchase package. The gift-panel callbacks are ignored unless it is active.
     */
    private var firstRechargeJob: Job? = null
    /**
     * The blocker reasons logged last time. refreshFirstRechargeIdle runs about every 100 ms while
     * tracking, so it logs only when this list changes.
     */
    private var lastFirstRechargeIdleBlockers: List<String> = emptyList()
    /**
     * Written only by refreshFirstRechargeIdle and stopFirstRechargeTracking. UI collectors use it
     * to decide whether the package can be shown now.
     */
    private val _firstRechargeIdle = MutableStateFlow(false)
    val firstRechargeIdle: StateFlow<Boolean> = _firstRechargeIdle.asStateFlow()
    /**
     * True from the moment a trigger fires and the first-purchase query is sent, until tracking
     * stops. The query result itself does not clear it.
     */
    private val _firstRechargePending = MutableStateFlow(false)
    val firstRechargePending: StateFlow<Boolean> = _firstRechargePending.asStateFlow()
    // 进房首充礼包数据，每次进房清空
    private val _firstRechargePackage = MutableStateFlow<FirstPurchaseResp?>(null)
    /**
     * A non-null value is a package waiting to be shown. consumeFirstRechargePackage clears it,
     * and so do enterRoom and disconnect.
     */
    val firstRechargePackage: StateFlow<FirstPurchaseResp?> = _firstRechargePackage.asStateFlow()
    /**
     * Used for the hot-pool play list and the code fetched for XIAOYOU plays.
     */
    private val playRepository = PlayRepository()
    /**
     * One Gson instance serves both parsing and payload building. Gson instances are thread-safe,
     * which matters because parseGiftPush uses this one on Dispatchers.Default.
     */
    private val gson = Gson()

    private val _roomDetail = MutableStateFlow<ChatRoomDetailResponse?>(null)
    /**
     * Set after a successful enterRoom or by showEditedDetail. disconnect sets it back to null.
     */
    val roomDetail: StateFlow<ChatRoomDetailResponse?> = _roomDetail.asStateFlow()

    // 顶部活动 Banner
    private val _activityBanners = MutableStateFlow<List<BannerItem>>(emptyList())
    /**
     * Replaced as a whole on each loadActivityBanners call. A failed load shows no banners rather
     * than stale ones.
     */
    val activityBanners: StateFlow<List<BannerItem>> = _activityBanners.asStateFlow()

    // 当前房间的 play
    // 房间当前的游戏（无则 null）。由进房详情 playId（labelId==2）后台解析。
    private val _roomPlay = MutableStateFlow<PlaylistItem?>(null)
    /**
     * Cleared at the start of enterRoom and in disconnect, and set only when loadRoomPlay resolves
     * a play that still belongs to the current room.
     */
    val roomPlay: StateFlow<PlaylistItem?> = _roomPlay.asStateFlow()

    // 需要自动打开的 play
    // 自动打开游戏的一次性事件，携带已取得的游戏 URL。
    /** 进房自动拉起的玩法（已带上最终打开的 URL）。 */
    private val _autoOpenPlay = MutableSharedFlow<PlaylistItem>(extraBufferCapacity = 1)
    /**
     * There is no replay, so an emit while nobody collects is lost. The single buffer slot only
     * lets one event wait for a collector that is slow.
     */
    val autoOpenPlay: SharedFlow<PlaylistItem> = _autoOpenPlay.asSharedFlow()

    // 自动打开游戏是否已有结论（无游戏或解析失败时为 true）
    private var autoPlaySettled = true

    // 强制退房信号
    private val _roomForcedExit = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * Carries the server message of an enter error whose code is in CODES_FORCE_EXIT.
     */
    val roomForcedExit: SharedFlow<String> = _roomForcedExit.asSharedFlow()

    // 进房失败后的可重试提示
    private val _roomEnterRetry = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * Carries the server message of any enter error that is neither a force-exit code nor 434.
     */
    val roomEnterRetry: SharedFlow<String> = _roomEnterRetry.asSharedFlow()

    // 房间密码错误
    private val _roomPasswordWrong = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Emitted only when the room-detail request fails with code 434.
     */
    val roomPasswordWrong: SharedFlow<Unit> = _roomPasswordWrong.asSharedFlow()

    // 被踢出房间
    private val _roomKickedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Emitted for both the type 22 kick-out push and the type 25 push. Collectors cannot tell the
     * two apart.
     */
    val roomKickedOut: SharedFlow<Unit> = _roomKickedOut.asSharedFlow()

    // 房间在线成员
    private val _onlineMembers = MutableStateFlow<PageResult<ChatRoomMemberResponse>?>(null)
    /**
     * Filled by loadOnlineMembers and replaced by the memberList in a type 3 push. It is set back
     * to null on disconnect.
     */
    val onlineMembers: StateFlow<PageResult<ChatRoomMemberResponse>?> = _onlineMembers.asStateFlow()

    // 文字发送
    //房间渠道弹幕发送成功后，发出发送时的房间 id
    internal val _roomTextSent = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    /**
     * Internal, so code outside this class in the module can emit into it. It carries the room id
     * captured when the send started, so a collector can ignore a result from a room already left.
     */
    val roomTextSent: SharedFlow<Long> = _roomTextSent.asSharedFlow()

    // 关注房间结果
    internal val _followChanged = MutableSharedFlow<Boolean>()
    /**
     * This flow has no buffer, so emit suspends until every current collector has taken the value.
     */
    val followChanged: SharedFlow<Boolean> = _followChanged.asSharedFlow()

    // 上麦结果
    /** 上麦成功事件，携带麦位号 */
    private val _micSeatTaken = MutableSharedFlow<Int>()
    /**
     * Also unbuffered. takeSeat, reseatForCrown and confirmSeatInvite suspend on emit until
     * collectors receive the seat number.
     */
    val micSeatTaken: SharedFlow<Int> = _micSeatTaken.asSharedFlow()

    // 开/闭麦
    private val _micMuted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * Emitted only by updateMicStatus after the server accepts the setting. muteMic changes RTC
     * publishing without emitting here.
     */
    val micMuted: SharedFlow<Boolean> = _micMuted.asSharedFlow()

    // 麦位模式修改
    private val _micModeEdited = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Emitted after updateMicMode has saved the seat type and written it to CurrentRoomManager.
     */
    val micModeEdited: SharedFlow<Unit> = _micModeEdited.asSharedFlow()

    // 热麦设置
    private val _micHeatEdited = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * Carries the enabled value that updateMicHeat submitted.
     */
    val micHeatEdited: SharedFlow<Boolean> = _micHeatEdited.asSharedFlow()

    // 麦位锁定变化
    /** 锁麦/解锁成功事件（麦位号, 是否锁定） */
    private val _seatLockChanged = MutableSharedFlow<Pair<Int, Boolean>>(extraBufferCapacity = 1)
    /**
     * Carries the (seat, locked) pair that lockSeat requested, sent only after the server accepts
     * it.
     */
    val seatLockChanged: SharedFlow<Pair<Int, Boolean>> = _seatLockChanged.asSharedFlow()

    // 申请上麦已发送
    /** 申请上麦成功事件 */
    private val _seatApplySent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Emitted once per successful applySeat.
     */
    val seatApplySent: SharedFlow<Unit> = _seatApplySent.asSharedFlow()

    // 送礼推流；giftPushQueue 无界排队
    private val _giftPushes = MutableSharedFlow<RoomGiftPush>(extraBufferCapacity = 8)
    /**
     * Fed only by emitGiftPushes, one push at a time from giftPushQueue. The 8-slot buffer sits
     * after the queue, so a burst waits in the channel instead of being dropped.
     */
    val giftPushes: SharedFlow<RoomGiftPush> = _giftPushes.asSharedFlow()
    /**
     * Unbounded channel, so sends never suspend or fail for lack of room. A burst of gift pushes
     * waits here instead of hitting the 8-slot buffer of _giftPushes, and the queue grows until it
     * is drained.
     *
     * 待展示的礼物推送队列，由 [emitGiftPushes] 逐条转发到 [giftPushes]
     *
     * With an unlimited channel, trySend only fails once the channel is closed, so gift pushes are
     * never dropped for lack of space.
     */
    private val giftPushQueue = Channel<RoomGiftPush>(Channel.UNLIMITED)

    // playBet 推流
    private val _playBetUpdates = MutableSharedFlow<Long>(extraBufferCapacity = 8)
    /**
     * Carries playBet values that passed the type 64 checks and the "playBet" snapshot check.
     */
    val playBetUpdates: SharedFlow<Long> = _playBetUpdates.asSharedFlow()

    // 皇冠麦位数推流，只保留最新一条
    /**
     * IM type 65：皇冠位数量变化，由 [applyCrownSeatCount] 发出。
     */
    private val _crownSeatCountPushes = MutableSharedFlow<RoomCrownSeatCountPush>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * The single slot with DROP_OLDEST means tryEmit never fails, and a slow collector sees only
     * the newest crown seat count.
     */
    val crownSeatCountPushes: SharedFlow<RoomCrownSeatCountPush> = _crownSeatCountPushes.asSharedFlow()

    // 用户进房推流
    private val _memberEnters = MutableSharedFlow<RoomUserEnterPush>(extraBufferCapacity = 8)
    /**
     * Emitted only from onMemberChange for updateType 1 with a usable nickname.
     */
    val memberEnters: SharedFlow<RoomUserEnterPush> = _memberEnters.asSharedFlow()

    // VIP 进场推流
    private val _vipEntryPushes = MutableSharedFlow<RoomVipEntryPush>(extraBufferCapacity = 8)
    /**
     * Carries both the own entry, emitted locally by sendVipEntryBroadcast, and other users' type
     * 98980002 pushes.
     */
    val vipEntryPushes: SharedFlow<RoomVipEntryPush> = _vipEntryPushes.asSharedFlow()
    // RTC 信号强度
    private val _rtcSignal = MutableSharedFlow<RtcSignalLevel>(extraBufferCapacity = 1)
    /**
     * The single slot uses the default overflow policy, so tryEmit in onSignalLevel drops the new
     * level while an older one is still unconsumed.
     */
    val rtcSignal: SharedFlow<RtcSignalLevel> = _rtcSignal.asSharedFlow()

    // 当前连房重试阶段，null 表示无
    private val _connectRetryStage = MutableStateFlow<RoomConnectStage?>(null)
    /**
     * connectGate only sets this through onProgress. It clears it back to null when waiting ends,
     * on unlock retry and on stage restore. A timeout leaves it unchanged, since onTimeoutHide is
     * empty. The gate runs on viewModelScope, so it is cancelled with the ViewModel.
     *
     * 连接重试阶段 —— 由 connectGate 回调写入对应阶段。
     */
    val connectRetryStage: StateFlow<RoomConnectStage?> = _connectRetryStage.asStateFlow()
    // 进房连接等待，超时 CONNECT_WAIT_TIMEOUT_MS
    // 进房连接闸门：进房详情返回后启动。
    internal val connectGate = RoomConnectGate(
        scope = viewModelScope,
        timeoutMs = CONNECT_WAIT_TIMEOUT_MS,
        onLoadingChanged = ::connectGateWaiting,
        onPromptChanged = ::connectGateStage,
        onEnterSuccess = ::connectGateLoadMembers,
        rtcReconnect = ::connectGateReconnect,
        imReconnect = ::connectGateRetryJoin
    )

    // 音量回调，缓冲满时丢弃最旧的
    /** Emits (uid, volume) pairs whenever the RTC engine reports audio activity */
    private val _audioVolumes = MutableSharedFlow<Pair<Int, Int>>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * DROP_OLDEST keeps the eight newest (uid, volume) pairs, so tryEmit from the RTC callback
     * never fails or blocks.
     */
    val audioVolumes: SharedFlow<Pair<Int, Int>> = _audioVolumes.asSharedFlow()

    /**
     * Adds nothing to the observer's default behaviour.
     */
    override fun onJoinSuccess(uid: Int) = super.onJoinSuccess(uid)

    // 弹幕信息
    //弹幕信息；拉取失败时为 null
    private val _bulletScreenInfo = MutableStateFlow<BulletScreenInfoResponse?>(null)
    /**
     * Refetched after each successful sendBulletScreen, and set to null when a fetch fails.
     */
    val bulletScreenInfo: StateFlow<BulletScreenInfoResponse?> = _bulletScreenInfo.asStateFlow()

    // 红包入口
    //当前直播间红包入口：入口高亮的红包、活跃红包数量、是否加滑入动画
    private val _redPacketEntrance = MutableStateFlow(RoomLuckyBagEntrance(null, 0, false))
    /**
     * Starts with no highlighted packet, a count of 0 and no slide-in. publishEntrance replaces it
     * together with activeRedPackets.
     */
    val redPacketEntrance: StateFlow<RoomLuckyBagEntrance> = _redPacketEntrance.asStateFlow()
    // 进行中的红包
    //当前直播间活跃红包列表
    private val _activeRedPackets = MutableStateFlow<List<CoinRedPacketInfo>>(emptyList())
    /**
     * Always written together with redPacketEntrance by publishEntrance, so the list and the
     * entrance count stay equal.
     */
    val activeRedPackets: StateFlow<List<CoinRedPacketInfo>> = _activeRedPackets.asStateFlow()

    // 弹幕推流
    internal val _bulletScreenPushes = MutableSharedFlow<RoomBulletScreenPush>(extraBufferCapacity = 8)
    /** 解析后的弹幕对象流 */
    val bulletScreenPushes: SharedFlow<RoomBulletScreenPush> = _bulletScreenPushes.asSharedFlow()

    // 管理员设置推流
    private val _adminSetPushes = MutableSharedFlow<RoomAdminSetPush>(extraBufferCapacity = 8)
    /** 房管设置推流 */
    val adminSetPushes: SharedFlow<RoomAdminSetPush> = _adminSetPushes.asSharedFlow()

    // 关注推流
    internal val _followPushes = MutableSharedFlow<RoomFollowPush>(extraBufferCapacity = 8)
    /**
     * Internal, so module code can emit into it too. Type 98980001 pushes arrive here after
     * parseFollow.
     */
    val followPushes: SharedFlow<RoomFollowPush> = _followPushes.asSharedFlow()

    // 座驾推流
    private val _carPushes = MutableSharedFlow<RoomCarPush>(extraBufferCapacity = 8)
    /** 达贵进场推流 */
    val carPushes: SharedFlow<RoomCarPush> = _carPushes.asSharedFlow()

    // 禁言推流
    private val _silencePushes = MutableSharedFlow<RoomSilencePush>(extraBufferCapacity = 8)
    /** 禁麦推流 */
    val silencePushes: SharedFlow<RoomSilencePush> = _silencePushes.asSharedFlow()

    // 游戏中奖推流
    private val _gameWinPushes = MutableSharedFlow<RoomGameWinPush>(extraBufferCapacity = 8)
    /**
     * Carries type 14 wins. Nothing is emitted while the account is in review.
     */
    val gameWinPushes: SharedFlow<RoomGameWinPush> = _gameWinPushes.asSharedFlow()

    // 各快照流上次应用的值，键为 SNAPSHOT_STREAM_*
    /** 每种快照流最近一次已应用的时间戳。 */
    private val lastAppliedSnapshots: MutableMap<String, Long> = mutableMapOf()

    /**
     * The observer added here is removed in onCleared. The three collectors started below live in
     * viewModelScope, so they end when the ViewModel is cleared.
     */
    init {
        RtcManager.addObserver(this)
        observeRoomMessages()
        observeImConnectivity()
        // Starts the single consumer of giftPushQueue, so gift pushes come out in the order
        // dispatchRoomMessage queued them.
        emitGiftPushes()
    }

    private companion object {
        const val CODE_BANNED_ENTER_ROOM = 1002000003
        const val CODE_KICKED_OUT_OF_ROOM = 1002000005
        const val CODE_WRONG_PASSWORD = 434
        /**
         * Passed to connectGate as its wait limit.
         */
        const val CONNECT_WAIT_TIMEOUT_MS = 10_000L
        const val IM_TAG = "TencentIM"
        const val PUSH_LOG_BODY_MAX = 300
        const val SEAT_APPLY_CHECK_DELAY_MS = 3_000L
        const val SEAT_HOT_OFF = 0
        const val SEAT_HOT_ON = 1
        const val SEAT_TYPE_APPLY = 1
        const val SEAT_TYPE_FREE = 0
        /**
         * The acceptNewerSnapshot call sites pass the same strings as literals, so a key here and
         * its literal must stay equal or one stream would split into two timestamp entries.
         */
        const val SNAPSHOT_STREAM_ADMIN = "admin"
        const val SNAPSHOT_STREAM_MEMBER = "member"
        const val SNAPSHOT_STREAM_PLAY_BET = "playBet"
        const val SNAPSHOT_STREAM_SEAT = "seat"
        const val TAG = "TencentIM"

        // 需要强制退房的错误码
        // Server error codes that force the user out of the room
        // Merged from three parts: the main part and part 13 listed the same two codes
        // (1002000003 = CODE_BANNED_ENTER_ROOM, 1002000005 = CODE_KICKED_OUT_OF_ROOM); part 8 listed
        // 9001, 9002, 9101, 9103, 9202, 9203, 9302, 9303. The only reader, enterRoom, checks the
        // error code of the room-detail request against this set, and any code missing here turns
        // into a retry prompt instead of a forced exit, so the union keeps every code a part
        // expected to force an exit.
        val CODES_FORCE_EXIT: Set<Int> = setOf(CODE_BANNED_ENTER_ROOM, CODE_KICKED_OUT_OF_ROOM) +
            setOf(9001, 9002, 9101, 9103, 9202, 9203, 9302, 9303)
    }

    /**
     * Only forwards to the default implementation.
     */
    override fun onAudioMixingStateChanged(state: Int, reason: Int) {
        super.onAudioMixingStateChanged(state, reason)
    }

    // 首充引导所在页面是否可用
    fun updateFirstRechargePageAvailable(available: Boolean) {
        // Rechecks idleness at once, so a page that becomes unavailable drops the idle flag
        // without waiting for the next 100 ms poll.
        firstRechargePageAvailable = available
        refreshFirstRechargeIdle()
    }

    // 礼物面板打开
    fun onFirstRechargeGiftPanelOpened() {
        // A panel opening before the query job starts, or after it ends, does not touch the idle
        // state.
        if (firstRechargeJob?.isActive != true) return
        firstRechargeIdleState.onGiftPanelOpened()
        refreshFirstRechargeIdle()
    }

    // 礼物面板主动关闭
    fun onFirstRechargeGiftPanelClosed() {
        // Ignored when no room is set or no query job runs. The close time comes from
        // elapsedRealtime, the same monotonic clock that the stay timing uses.
        if (roomId <= 0L || firstRechargeJob?.isActive != true) return
        firstRechargeIdleState.onGiftPanelClosed(SystemClock.elapsedRealtime())
        // The close is logged only while tracking is on. giftPanelClose is the number of seconds
        // after a close before a trigger is due.
        if (firstRechargeTracking.value) {
            val config = AppViewModel.getInstance().unpaidUserPopupConfig.value
            LogUtils.d(
                "首充礼包---礼物面板主动关闭，${config.giftPanelClose}秒后触发 roomId=$roomId",
                "引导-首充"
            )
        }
        refreshFirstRechargeIdle()
    }

    /**
     * Derives firstRechargeIdle from the page, the mic flags, the loading state and the idle-state
     * timers, and logs why the page is not idle.
     */
    private fun refreshFirstRechargeIdle() {
        // Without tracking there is nothing to measure, so the idle flag stays as
        // stopFirstRechargeTracking left it.
        if (!firstRechargeTracking.value) {
            return
        }
        // One timestamp serves update, isIdle and waitingReason, so all three judge the same
        // instant.
        val now = SystemClock.elapsedRealtime()
        // The popup config is re-read on every call, so a config that arrives later still applies
        // to the running timer.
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
        // A loading value of null counts as not loading, because only an explicit true blocks.
        val pageIdle = firstRechargePageAvailable && !micOperating && loading.value != true
        // The idle state gets the current idleness before it is asked, so isIdle and remainingMs
        // reflect this call.
        firstRechargeIdleState.update(now, pageIdle)
        val nextValue = firstRechargeIdleState.isIdle(now)
        // Example: page available, no mic request, not loading and isIdle false gives the "not
        // settled for 1 s" entry, plus any reason waitingReason returns.
        val blockers = buildList {
            if (micOperating) {
                add("切麦操作进行中")
            }
            if (loading.value == true) {
                add("页面加载中")
            }
            if (firstRechargePageAvailable && !micOperating && loading.value != true && !nextValue) {
                add("尚未静置满1秒")
            }
            firstRechargeIdleState.waitingReason(now)?.let(::add)
        }
        // A list that compares equal to the previous one is not logged again. This keeps the 100
        // ms polling loop from flooding the log.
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
        // StateFlow would ignore an equal value anyway. This check makes the idle-change log
        // appear only on a real change.
        if (_firstRechargeIdle.value != nextValue) {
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
     * Clearing the package first means a collector that re-reads it after the stop sees null and
     * does not show the popup twice.
     */
    fun consumeFirstRechargePackage() {
        LogUtils.d("首充礼包---已消费首购展示数据，避免重复弹出 roomId=$roomId", tag = "引导-首充")
        _firstRechargePackage.value = null
        stopFirstRechargeTracking()
    }

    /**
     * Does not cancel firstRechargeJob. enterRoom and disconnect cancel the job themselves. After
     * a stop here, a loop still running only finds refreshFirstRechargeIdle doing nothing.
     */
    private fun stopFirstRechargeTracking() {
        _firstRechargePending.value = false
        _firstRechargeTracking.value = false
        _firstRechargeIdle.value = false
    }

    /**
     * Waits for the popup config, applies frequency limits, polls every 100 ms until the idle
     * state reports a trigger, then queries the first-purchase package. It re-checks room and
     * account after each suspension.
     */
    private fun scheduleFirstRechargePackageQuery(expectedRoomId: Long) {
        // The account is captured now, so each later check detects a logout or account switch
        // during the wait.
        val expectedUserId = MmkvAccountStore.getUserId()
        // The old job is cancelled and tracking stopped before the idle state is replaced, so no
        // coroutine from an earlier visit can write into the new state.
        firstRechargeJob?.cancel()
        firstRechargeJob = null
        stopFirstRechargeTracking()
        firstRechargeIdleState = FirstRechargeIdleState(
            enteredAt = SystemClock.elapsedRealtime(),
        )
        firstRechargeJob = viewModelScope.launch {
            // Suspends until the room popup config is available. enterRoom asks for a refresh
            // before scheduling.
            AppViewModel.instance.awaitRoomChatPopupConfig()
            val rechargeConfig = AppViewModel.instance.unpaidUserPopupConfig.value
            // Room or account changed while the config loaded. The coroutine just ends, and
            // tracking is still off.
            if (roomId != expectedRoomId || MmkvAccountStore.getUserId() != expectedUserId) {
                return@launch
            }
            // A non-null reason means the frequency limit forbids a popup for this user, so the
            // timer is never started.
            val frequencyDenyReason = RoomFirstRechargePrefs.getBlockingReason(expectedUserId)
            if (frequencyDenyReason != null) {
                LogUtils.e(
                    "首充礼包---首购触发条件不满足：" +
                        "频控限制，$frequencyDenyReason；不启动计时 roomId=$expectedRoomId userId=$expectedUserId",
                    tag = "引导-首充"
                )
                return@launch
            }
            // Config is applied before tracking turns on, so the first refresh already uses the
            // current durations.
            firstRechargeIdleState.updateConfig(rechargeConfig)
            _firstRechargeTracking.value = true
            refreshFirstRechargeIdle()
            LogUtils.d(
                "首充礼包---开始首购停留计时 roomId=$expectedRoomId userId=$expectedUserId " +
                    "remainingMs=${firstRechargeIdleState.remainingMs}",
                tag = "引导-首充"
            )
            // Starts at -1 so the first pass always logs and checks canShow.
            var lastLoggedSecond = -1L
            var trigger: FirstRechargeIdleState.Trigger? = null
            // Poll every 100 ms until the idle state reports a due trigger.
            while (true) {
                refreshFirstRechargeIdle()
                // Rounds up to whole seconds: 1500 ms gives 2, 1000 ms gives 1, 1 ms gives 1 and 0
                // gives 0. A log line therefore appears only when the shown second changes.
                val remainingSec = (firstRechargeIdleState.remainingMs + 999) / 1000
                if (remainingSec != lastLoggedSecond) {
                    // canShow runs once per displayed second rather than every 100 ms. A limit
                    // reached during the wait still stops the timer.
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
                // A non-null trigger says which condition fired, a full room stay or the delay
                // after a gift-panel close.
                trigger = firstRechargeIdleState.dueTrigger(SystemClock.elapsedRealtime())
                if (trigger != null) {
                    break
                }
                delay(100L)
            }
            // The limit and the room or account are checked again after the loop, since either can
            // change in the last poll interval.
            if (!RoomFirstRechargePrefs.canShow(expectedUserId)) {
                stopFirstRechargeTracking()
                return@launch
            }
            if (roomId != expectedRoomId || MmkvAccountStore.getUserId() != expectedUserId) {
                return@launch
            }
            _firstRechargePending.value = true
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
            // A response can arrive after a room switch or logout, so the Success branch checks
            // room and account once more before storing anything.
            when (val result = appRepository.getPackageFirstPurchase()) {
                is ApiResult.Success -> {
                    LogUtils.d(
                        "首充礼包---首购接口返回data roomId=$expectedRoomId data=${gson.toJson(result.data)}",
                        tag = "引导-首充"
                    )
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
                    // Null data is stored as well, which clears any older package. Tracking is
                    // then stopped because the server gave no first-purchase offer.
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
                    // Any request error ends tracking for this visit. Nothing retries it, so no
                    // popup appears until the next enterRoom.
                    stopFirstRechargeTracking()
                    LogUtils.e(
                        "首充礼包---首购套餐查询失败，不弹窗 roomId=$expectedRoomId code=${result.code} type=${result.type} message=${result.message}",
                        tag = "引导-首充"
                    )
                }
            }
        }
    }

    /**
     * Read from CurrentRoomManager on every access. Coroutines capture it at start and compare it
     * again after suspending to spot a room switch.
     */
    internal val roomId: Long
        get() = CurrentRoomManager.roomId

    /**
     * Reads what enterRoom saved with RoomDetailCache.save, so it can return a detail before the
     * network reply arrives.
     */
    fun cachedRoomDetail(roomId: Long): ChatRoomDetailResponse? = RoomDetailCache.read(roomId)

    /** The detail room settings fetched after a saved edit, shown like the enter detail. */
    fun showEditedDetail(detail: ChatRoomDetailResponse) {
        // Lets an edit result replace the detail without another enter request.
        _roomDetail.value = detail
    }

    /** 房间活动 banner；失败时置为空列表 */
    fun loadActivityBanners() {
        // Requests up to 5 banners.
        viewModelScope.launch {
            when (val result = getBannerRepository().getBanners(5)) {
                is ApiResult.Success -> _activityBanners.value = result.data
                is ApiResult.Error -> {
                    LogUtils.w("房间活动 banner 加载失败 code=${result.code} msg=${result.message}", "房间-活动Banner")
                    _activityBanners.value = emptyList()
                }
            }
        }
    }

    /**
     * Links the gate's waiting state to the base loading state. loading is also one of the inputs
     * to refreshFirstRechargeIdle.
     */
    private fun connectGateWaiting(waiting: Boolean) {
        if (waiting) {
            holdLoading()
        } else {
            releaseLoading()
        }
    }

    /** Whether a joined IM group id is this room's. */
    private fun isRoomGroupJoinedFor(joinedRoomId: Long?): Boolean = joinedRoomId != null && joinedRoomId == roomId

    /**
     * The JvmName keeps this getter's JVM signature distinct from the one generated for the
     * bannerRepository property.
     */
    @JvmName("bannerRepositoryForBanners")
    private fun getBannerRepository(): BannerRepository = bannerRepository

    /** Loads the env config only when none is cached yet. */
    private suspend fun loadEnvConfig() {
        // onlyIfMissing keeps repeated calls from refetching a config that is already cached.
        SystemConfigManager.refreshEnvConfigOnce(onlyIfMissing = true)
    }

    // The request guards have custom setters, so these named setters are what the call sites use.
    @JvmName("applyMicSettingRequesting")
    private fun setMicSettingRequesting(value: Boolean) { micSettingRequesting = value }

    @JvmName("applyAllMicRequesting")
    private fun setAllMicRequesting(value: Boolean) { allMicRequesting = value }

    @JvmName("applyMicModeRequesting")
    private fun setMicModeRequesting(value: Boolean) { micModeRequesting = value }

    @JvmName("applyMicHeatRequesting")
    private fun setMicHeatRequesting(value: Boolean) { micHeatRequesting = value }

    /**
     * Runs once the IM send succeeds. It hands every field captured before sending to
     * sendRoomTextViaIm with the full argument list, so later profile changes do not alter what is
     * shown.
     */
    private suspend fun sendRoomTextSuccess(
        sentRoomId: Long, content: String, nickname: String?, gender: Int?, userId: Long?,
        chatBubbleImage: String?, vipLevel: Int?, wealthLevel: Int, charmLevel: Int,
        roleLevel: Int?, levelLabel: String?,
    ) = sendRoomTextViaIm(
        sentRoomId, content, nickname, gender, userId, chatBubbleImage,
        vipLevel, wealthLevel, charmLevel, roleLevel, levelLabel,
    )

    /**
     * Runs after a successful follow broadcast, with the profile values taken when the payload was
     * built.
     */
    private suspend fun sendFollowBroadcastSuccess(
        nickname: String?, userId: Long, gender: Int?, vipLevel: Int?, wealthLevel: Int,
        charmLevel: Int, roleLevel: Int?, levelLabel: String?,
    ) = emitFollowBroadcast(nickname, userId, gender, vipLevel, wealthLevel, charmLevel, roleLevel, levelLabel)

    /**
     * Shows the own VIP entry at once, then posts it to the room group once joined, in the
     * shape parseVipEntry reads (type 98980002).
     */
    private suspend fun sendVipEntryBroadcast(vipLevel: Int, userId: Long) {
        // The room id is captured before any suspension, so the check after the group-join wait
        // can tell if the user moved rooms meanwhile.
        val broadcastRoomId = roomId
        // May refresh the profile over the network when the nickname or avatar is missing.
        val profile = resolveMyBroadcastProfile()
        // No entry-bar URL is stored locally, so the own entry shows the wealth bar.
        val animation: String? = null
        // The local emit comes first, so the own entry shows even if the IM service is missing or
        // the group is never joined.
        _vipEntryPushes.emit(
            RoomVipEntryPush(
                userId, vipLevel, animation.orEmpty(), profile.nickname, profile.avatarUrl,
                wealthLevel = profile.wealthLevel,
            ),
        )
        // Without a message service only the local entry is shown.
        val messageService = RouterManager.getService(IMessageService::class.java) ?: return
        // Suspends until roomGroupJoined reports this room. If that never happens, the coroutine
        // waits until viewModelScope is cancelled.
        messageService.roomGroupJoined().first { isRoomGroupJoinedFor(it) }
        if (CurrentRoomManager.roomId != broadcastRoomId) return
        val payload = gson.toJson(
            VipEntryRaw(
                98980002, userId, vipLevel, animation, profile.nickname, profile.avatarUrl,
                profile.wealthLevel,
            ),
        )
        // A failed send is only logged. The local entry was already shown, and nothing retries the
        // send.
        messageService.sendRoomText(payload) { success, error ->
            if (!success) LogUtils.w("IM VIP 进场广播发送失败：$error", TAG)
        }
    }

    private fun connectGateStage(stage: RoomConnectStage?) {
        // The gate calls this with null when it clears the prompt, so the UI hides the retry
        // stage.
        _connectRetryStage.value = stage
    }

    private fun connectGateLoadMembers() {
        // The gate calls this once entering has succeeded. Members are loaded only after the
        // connection is confirmed, not straight after the detail request.
        loadOnlineMembers()
    }

    private fun connectGateReconnect() {
        // The gate's RTC retry. It reconnects the channel joined earlier rather than starting a
        // new join.
        RtcManager.reconnect()
    }

    private fun connectGateRetryJoin() {
        // Uses the room id current at retry time. With no message service the retry does nothing.
        RouterManager.getService(IMessageService::class.java)?.retryJoinRoomGroup(roomId)
    }

    /**
     * 礼物推送消费者 —— 依次取出队列中的 push 并 emit 到 [giftPushes]。
     */
    private fun emitGiftPushes() {
        // This loop is the only reader of giftPushQueue. emit suspends while the 8-slot
        // _giftPushes buffer is full, so later gifts wait in the channel. The loop ends only when
        // viewModelScope is cancelled or the channel is closed.
        viewModelScope.launch {
            for (push in giftPushQueue) {
                _giftPushes.emit(push)
            }
        }
    }

    /**
     * Fetches the room detail with the password and, on success, fans out all per-room loading.
     * Failures are split into forced exit, wrong password or retry prompt. Everything before
     * launch resets state left over from the previous room.
     */
    fun enterRoom(roomId: Long, pwd: String) {
        // 进新房前清掉上一房间残留的玩法，避免误触上一个游戏
        _roomPlay.value = null
        // 重置自动打开游戏状态
        autoPlayId = 0L
        // true means no auto-open is pending. loadRoomPlay sets it back to false only when this
        // detail names a play.
        autoPlaySettled = true
        // 每次开房都重置首充状态：取消旧请求、清空数据、停止计时，避免上一个房间的首充数据跨房残留
        LogUtils.d("首充礼包---开始进房，清除旧首购数据 roomId=$roomId cancelPendingRequest=${firstRechargeJob?.isActive == true}", "引导-首充")
        // The old job is cancelled before the package is cleared, so a response still in flight
        // cannot restore the previous room's package.
        firstRechargeJob?.cancel()
        _firstRechargePackage.value = null
        stopFirstRechargeTracking()
        // 开房拉一次房间引导配置
        AppViewModel.getInstance().refreshRoomChatPopupConfig()
        // Runs under the base loading state, so refreshFirstRechargeIdle treats the page as busy
        // until the detail returns.
        enterJob = launchWithLoading {
            val result = roomRepository.chatRoomDetail(roomId, pwd)
            when (result) {
                is ApiResult.Success -> {
                    // The detail is saved to the cache and the manager before anything reads
                    // roomId, so the steps below see the new room.
                    RoomDetailCache.save(roomId, result.data)
                    CurrentRoomManager.updateDetail(result.data)
                    // 按进房详情连接声网
                    val rtcPending = connect(result.data)
                    _roomDetail.value = result.data
                    // 按房间 labelId/playId 解析当前游戏
                    loadRoomPlay(result.data)
                    loadBulletScreenInfo()
                    loadActiveRedPacket(true)
                    checkPendingSeatApply()
                    // 启动进房连接闸门
                    connectGate.start(alreadyAttempted = !rtcPending)
                    // Passes the requested room id. The query ends early if
                    // CurrentRoomManager.roomId later differs from it.
                    scheduleFirstRechargePackageQuery(roomId)
                }
                is ApiResult.Error -> {
                    // Codes in CODES_FORCE_EXIT win over everything else. Only the remaining codes
                    // reach the password and retry checks.
                    if (result.code in CODES_FORCE_EXIT) {
                        _roomForcedExit.emit(result.message)
                    } else if (result.code == 434) {
                        // 密码错误单独通知
                        _roomPasswordWrong.emit(Unit)
                    } else {
                        // Any other failure, including network errors with any code, becomes a
                        // prompt that the user can retry.
                        _roomEnterRetry.emit(result.message)
                    }
                }
            }
        }
    }

    // 是否正在进房（chatRoomDetail 请求中 或 进房连接闸门等待中）
    val isEnteringRoom: Boolean get() = (enterJob?.isActive == true) || connectGate.waiting

    // 进房玩法解析：
    // - labelId==2 且 playId>0 → 后台解析该游戏，并待自动打开；
    // - 其它 → 无游戏，不自动打开。
    private fun loadRoomPlay(detail: ChatRoomDetailResponse) {
        // Example: labelId 2 and playId 7 gives playId 7, so autoPlayId is 7 and an auto-open is
        // pending. labelId 1 or playId 0 gives null, and nothing is pending.
        val playId = detail.playId?.takeIf { it > 0 && detail.labelId == 2L }
        autoPlayId = playId ?: 0L
        autoPlaySettled = playId == null
        // In review the play is neither resolved nor shown. The pending flag is settled by
        // tryAutoOpenPlay the next time it runs.
        if (playId == null || MmkvAccountStore.inReview) return  // 审核账号不解析
        val rid = roomId
        viewModelScope.launch {
            val play = resolvePlay(playId)
            // A play that resolves after leaving or switching rooms is discarded, and
            // autoPlaySettled stays unchanged.
            if (roomId == 0L || roomId != rid) return@launch       // 已退房/切房，丢弃过期结果
            if (play == null) {
                autoPlaySettled = true                             // 解析失败 → 不再自动打开
                return@launch
            }
            _roomPlay.value = play
            // tryAutoOpenPlay is also called from onConnected, so the open happens when the later
            // of the two, play resolved or RTC connected, occurs.
            tryAutoOpenPlay()                                      // 尝试自动打开
        }
    }

    /** 引导语「去玩」入口：解析 [playId] 为 [PlaylistItem]，取得游戏 URL 后发出自动打开事件。解析失败静默。 */
    fun openGuidancePlay(playId: Long) {
        // Ignores invalid ids and review accounts. Unlike the entry auto-open, it does not wait
        // for RTC or check autoPlayId.
        if (playId <= 0L || MmkvAccountStore.inReview) return      // 审核账号不处理
        val rid = roomId
        viewModelScope.launch {
            val play = resolvePlay(playId) ?: return@launch        // 解析失败 → 静默
            if (roomId == 0L || roomId != rid) return@launch       // 已退房/切房，丢弃过期结果
            // 取自动打开用的游戏 URL
            val url = playUrlForAutoOpen(play) ?: return@launch
            // 记录最近玩过的游戏
            PlayRecentPrefs.record(play.playId)
            // Emits a copy carrying the URL to open. The cached PlaylistItem keeps its original
            // url.
            _autoOpenPlay.emit(play.copy(url = url))
        }
    }

    /** 解析 [playId] 为 [PlaylistItem]：先查缓存，未命中再拉 hot_pool 列表按 playId 匹配。 */
    private suspend fun resolvePlay(playId: Long): PlaylistItem? {
        // 读缓存放到 IO 线程
        withContext(Dispatchers.IO) { cachedHotPool() }?.let { list ->
            PlaylistMapper.findPlay(list, playId)?.let { return it }
        }
        // On a cache miss or an id not found in the cache, the hot pool is fetched and saved on
        // the IO dispatcher before the id is searched in the new list.
        return when (val res = playRepository.hotPool()) {
            is ApiResult.Success -> {
                // 处理拉到的列表，放到 IO 线程
                withContext(Dispatchers.IO) { savePlayHotPool(res) }
                PlaylistMapper.findPlay(res.data, playId)
            }
            is ApiResult.Error -> {
                LogUtils.w("游戏---玩法解析失败 playId=$playId：${res.message}", "引导-游戏")
                null
            }
        }
    }

    /** 取自动拉起用的 URL；小游戏需先取授权码并拼上平台参数，失败时返回 null。 */
    private suspend fun playUrlForAutoOpen(play: PlaylistItem): String? {
        // Only XIAOYOU plays need the extra code and platform parameters. Every other protocol
        // opens its own url.
        if (play.protocol != PlayProtocol.XIAOYOU) {
            return play.url
        }
        // Adds the current room id and the fetched code to the play URL. A failed code request
        // gives null, and the caller then skips the open.
        return when (val result = playRepository.xiaoyouCode()) {
            is ApiResult.Success -> PlaylistMapper.withXiaoyouPlatParams(
                play.url,
                CurrentRoomManager.roomId,
                result.data,
            )
            is ApiResult.Error -> {
                LogUtils.w("小游自动拉起取授权码失败：" + result.message)
                null
            }
        }
    }

    /** RTC 已连通且当前玩法就是目标 playId 时，自动拉起一次；审核态下直接放弃。 */
    private fun tryAutoOpenPlay() {
        // Returns right away once settled, so a later onConnected cannot open the play a second
        // time.
        if (autoPlaySettled) return
        if (MmkvAccountStore.inReview) {
            autoPlaySettled = true
            return
        }
        // No RTC connection yet means the attempt stays pending. onConnected calls this again.
        if (!RtcManager.isConnected()) return
        val play = _roomPlay.value ?: return
        // Guards against opening a play other than the one named in the entry detail.
        if (play.playId != autoPlayId) return
        // Settled before the launch, so the play opens at most once even if the URL fetch fails.
        autoPlaySettled = true
        viewModelScope.launch {
            val url = playUrlForAutoOpen(play) ?: return@launch
            _autoOpenPlay.emit(play.copy(url = url))
        }
    }

    /**
     * With no message service nothing is subscribed. Collecting happens in the suspend overload,
     * inside viewModelScope.
     */
    private fun observeRoomMessages() {
        val service = RouterManager.getService(IMessageService::class.java)
        if (service == null) {
            LogUtils.w("IM 房间消息订阅失败：消息服务不可用", "TencentIM")
            return
        }
        LogUtils.i("IM 开始订阅房间消息 roomId=$roomId", "TencentIM")
        viewModelScope.launch {
            observeRoomMessages(service)
        }
    }

    /**
     * Starts three collectors that feed IM connection, group-join and join-failure states into
     * connectGate. A join also triggers the own car and VIP entry broadcasts.
     */
    private fun observeImConnectivity() {
        val service = RouterManager.getService(IMessageService::class.java)
        if (service == null) {
            LogUtils.w("IM 连通性订阅失败：消息服务不可用", "TencentIM")
            return
        }
        viewModelScope.launch {
            // Every IM connection change is forwarded as is. The gate decides what a disconnect
            // means during entry.
            service.imConnected().collect { connectGate.onImConnected(it) }
        }
        viewModelScope.launch {
            service.roomGroupJoined().collect {
                // A group id from another room is passed to the gate as false, so only this room's
                // join counts as joined.
                connectGate.onImGroupJoined(isRoomGroupJoinedFor(it))
                // In the room's group: the own ride and VIP entrance go to the room (once per room).
                if (isRoomGroupJoinedFor(it)) {
                    // Both broadcasts dedupe by room id, so a repeated join emission for the same
                    // room sends nothing new.
                    broadcastCarIntoRoom()
                    broadcastVipEntryIntoRoom()
                }
            }
        }
        viewModelScope.launch {
            // A failure is reported to the gate only when it names the current room.
            service.roomGroupJoinFailure().collect { if (it != null && it == roomId) connectGate.onImGroupJoinFailed() }
        }
    }

    /** 按推送类型分发一条房间 IM 消息；没有被任何分支处理的消息记入日志。 */
    suspend fun dispatchRoomMessage(message: ImRoomMessage) {
        // Parses the text once into a JSON object and a numeric type. Each branch re-reads that
        // object into its own Raw class, checks group and room, and marks the message handled only
        // when its parser returns a value.
        val root = pushRoot(message)
        val rootType = root?.let { pushTypeOf(it) }
        // Text that is not a JSON object, or has no numeric type, is logged as unrecognized and
        // goes no further.
        if (root == null || rootType == null) {
            logUnrecognizedPush(message, rootType)
            return
        }
        // Stays false when a parser rejects the message, such as one for another room or with an
        // invalid field, so it is logged below.
        var handled = false
        when (rootType) {
        0, 1 -> {
            parseSeatChange(message, root)?.let {
                // A seat snapshot older than the last one applied is dropped. Snapshots without a
                // timestamp (0) are always posted.
                if (acceptNewerSnapshot("seat", it.timestamp)) {
                    LogUtils.i("IM 房间消息已处理：麦位 type=${it.type} userId=${it.userId} seats=${it.seatList.size} ts=${it.timestamp}", "TencentIM")
                    MyEvent.post("room_seat_change", it)
                } else {
                    LogUtils.i("IM 房间消息丢弃：麦位旧快照 ts=${it.timestamp}", "TencentIM")
                }
                handled = true
            }
        }

        2, 5 -> {
            parseMicStatus(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：麦克风 type=${it.type} userId=${it.userId} seat=${it.seatNo} on=${it.micStatus}", "TencentIM")
                MyEvent.post("room_mic_status", it)
                handled = true
            }
        }

        // handled is set before the snapshot check, so a stale member snapshot is logged as
        // dropped, not as unrecognized.
        3 -> {
            parseMemberChange(message, root)?.let {
                handled = true
                if (acceptNewerSnapshot("member", it.timestamp)) {
                    LogUtils.i("IM 房间消息已处理：成员变更 updateType=${it.updateType} userId=${it.userId} members=${it.memberList?.total} ts=${it.timestamp}", "TencentIM")
                    onMemberChange(it)
                } else {
                    LogUtils.i("IM 房间消息丢弃：成员变更旧快照 ts=${it.timestamp}", "TencentIM")
                }
            }
        }

        22 -> {
            parseKickOut(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：踢出房间 roomId=$roomId ts=${it.timestamp}", "TencentIM")
                _roomKickedOut.emit(Unit)
            }
        }

        // A type 25 push leads to the same kick-out event as type 22. Only the parser's group id
        // rule differs.
        25 -> {
            parseBlackUser(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：被拉黑 roomId=$roomId ts=${it.timestamp}", "TencentIM")
                _roomKickedOut.emit(Unit)
            }
        }

        4 -> {
            parseSeatInvite(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：邀请上麦 record=${it.recordId} seat=${it.seatNo}", "TencentIM")
                MyEvent.post("room_seat_invite", it)
                handled = true
            }
        }

        6 -> {
            // 礼物推送在 Default 调度器上解析，按进入时的房间号校验
            val expectRoomId = roomId
            val push = withContext(Dispatchers.Default) {
                parseGiftPush(message, root, expectRoomId)
            }
            push?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：主播收益更新 groupId=${message.groupId}", "TencentIM")
                // trySend on an unlimited channel fails only once the channel is closed, so gift
                // pushes are not dropped for lack of room.
                giftPushQueue.trySend(it)
            }
        }

        7 -> {
            // Type 7 is accepted without any action, which keeps it out of the unrecognized log.
            handled = true
        }

        8 -> {
            parseSeatApply(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：申请上麦 userId=${it.userId} record=${it.recordId} groupId=${message.groupId}", "TencentIM")
                MyEvent.post("room_seat_apply", it)
                handled = true
            }
        }

        10 -> {
            parseSeatApproved(message, root)?.let { seat ->
                LogUtils.i("IM 房间消息已处理：同意上麦 seat=$seat，自动上麦", "TencentIM")
                // The approval seats the user at once through takeSeat. If a seat request is
                // already pending, takeSeat skips it with a log.
                takeSeat(seat)
                handled = true
            }
        }

        11 -> {
            parseSeatTypeChange(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：上麦方式 seatType=${it.seatType}", "TencentIM")
                // The manager is written before the event post, so event handlers read the new
                // seat type.
                CurrentRoomManager.updateSeatType(it.seatType)
                MyEvent.post("room_seat_type_change", it)
                handled = true
            }
        }

        18, 19 -> {
            parseSeatLock(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：锁麦位 seat=${it.seatNo} lock=${it.locked}", "TencentIM")
                MyEvent.post("room_seat_lock", it)
                handled = true
            }
        }

        20 -> {
            parseAdminSet(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：设置管理员 userId=${it.userId} admin=${it.isAdmin}", "TencentIM")
                val myUserId = myUserId()
                // CurrentRoomManager gets the admin flag only for the own user and only from a
                // newer snapshot. The push is emitted to the UI either way.
                if (it.userId != 0L && it.userId == myUserId) {
                    if (acceptNewerSnapshot("admin", it.timestamp)) {
                        CurrentRoomManager.updateRoomAdmin(it.isAdmin)
                    }
                }
                _adminSetPushes.emit(it)
            }
        }

        21 -> {
            parseSilence(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：禁言 userId=${it.userId}", "TencentIM")
                _silencePushes.emit(it)
            }
        }

        28, 29 -> {
            parseBulletScreen(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：弹幕 channel=${it.channel} len=${it.content.length}", "TencentIM")
                _bulletScreenPushes.emit(it)
            }
        }

        38 -> {
            parseSeatLayout(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：麦位数量 seats=${it.getSeatCount()} layout=${it.seatLayoutType}", "TencentIM")
                MyEvent.post("room_seat_layout_change", it)
                handled = true
            }
        }

        48 -> {
            parseCoinRedPacket(message, root, 48)?.let {
                LogUtils.i("IM 房间消息已处理：金币红包 id=$it，重拉房间红包 roomId=$roomId", "TencentIM")
                // Type 48 refetches the whole list rather than adding one packet, so the entrance
                // choice stays based on server state.
                refreshActiveRedPackets()
                handled = true
            }
        }

        49 -> {
            // Type 49 is accepted without any action.
            handled = true
        }

        50, 52 -> {
            parseCoinRedPacket(message, root, 50, 52)?.let {
                LogUtils.i("IM 房间消息已处理：红包消失 type=$rootType id=$it，收掉入口那颗", "TencentIM")
                // Types 50 and 52 remove one packet locally, without a request.
                dropActiveRedPacket(it)
                handled = true
            }
        }

        51 -> {
            parseAllMicStatus(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：全麦 on=${it.micStatus}", "TencentIM")
                MyEvent.post("room_all_mic_status", it)
                handled = true
            }
        }

        63 -> {
            parseSeatHotStatus(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：麦位热度 status=${it.seatHotStatus}", "TencentIM")
                // Only status 1 counts as heat on, because the parser passes nothing but 0 or 1.
                CurrentRoomManager.updateMicHeat(it.seatHotStatus == 1)
                MyEvent.post("room_seat_hot_status", it)
                handled = true
            }
        }

        64 -> {
            parsePlayBetUpdate(message, root)?.let {
                handled = true
                LogUtils.i("游戏---房间玩法流水 score=$it", "引导-游戏")
                _playBetUpdates.emit(it)
            }
        }

        65 -> {
            // Duplicate counts are skipped inside applyCrownSeatCount but still count as handled.
            parseCrownSeatCount(message, root)?.let { handled = true; applyCrownSeatCount(it) }
        }

        98980001 -> {
            parseFollow(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：关注了房主 userId=${it.userId}", "TencentIM")
                _followPushes.emit(it)
            }
        }

        12 -> {
            parseCar(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：座驾进房 userId=${it.userId}", "TencentIM")
                _carPushes.emit(it)
            }
        }

        98980002 -> {
            parseVipEntry(message, root)?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：进场条 userId=${it.userId} vip=${it.vipLevel} wealth=${it.wealthLevel}", "TencentIM")
                _vipEntryPushes.emit(it)
            }
        }

        14 -> {
            // In review, type 14 is marked handled without parsing, so win broadcasts neither
            // reach the screen nor the unrecognized log.
            if (MmkvAccountStore.inReview) {
                handled = true
                LogUtils.d("IM 房间消息跳过：审核中不上游戏获胜公屏", "TencentIM")
            } else {
                parseGameWin(message, root)?.let {
                    handled = true
                    LogUtils.i("IM 房间消息已处理：游戏获胜 userId=${it.userId} coins=${it.prizeCoins}", "TencentIM")
                    _gameWinPushes.emit(it)
                }
            }
        }

        else -> {
        }
    }
        // Covers unknown types and known types whose parser returned null.
        if (!handled) {
            logUnrecognizedPush(message, rootType)
        }
    }

    // ---- 房间 IM 推送解析 ----

    private fun pushRoot(message: ImRoomMessage): com.google.gson.JsonObject? = runCatching {
        // Any parse error, or JSON that is not an object, gives null through runCatching.
        JsonParser.parseString(message.text).asJsonObject
    }.getOrNull()

    private fun pushTypeOf(root: com.google.gson.JsonObject): Int? = runCatching {
        // A missing type gives null, and a value that cannot be read as an Int throws inside
        // runCatching and also gives null.
        root.get("type")?.asInt
    }.getOrNull()

    private fun logUnrecognizedPush(message: ImRoomMessage, type: Int?) {
        // Only the first 300 characters of the body are logged.
        LogUtils.d(
            "IM 房间消息未识别 type=$type groupId=${message.groupId} body=${message.text.take(300)}",
            "TencentIM"
        )
    }

    /**
     * 丢弃比已应用快照更旧的推送；时间戳 ≤ 0 视为无时间戳，总是接受。
     *
     * @return true 表示应当应用该快照。
     */
    private fun acceptNewerSnapshot(stream: String, timestamp: Long): Boolean {
        // Example with a stored 100: timestamp 50 is refused; 100 is accepted and stored value
        // stays 100; 150 is accepted and stored; 0 or a negative value is accepted and nothing is
        // stored.
        val last = lastAppliedSnapshots[stream] ?: 0L
        if (timestamp in 1L until last) return false
        if (timestamp > last) {
            lastAppliedSnapshots[stream] = timestamp
        }
        return true
    }

    /**
     * 送礼推送 type=6。
     * 群 ID 与礼物消息中的 roomId（如有）都须等于 [expectRoomId]。
     *
     * @return 反序列化的 [RoomGiftPush]；校验不通过时返回 null。
     */
    private fun parseGiftPush(message: ImRoomMessage, root: com.google.gson.JsonObject, expectRoomId: Long): RoomGiftPush? {
        // Gift pushes must carry a group id; unlike the seat-invite rules, no body room id can
        // stand in for it.
        val msgRoomId = message.groupId ?: return null
        if (msgRoomId != expectRoomId.toString()) return null
        val push = runCatching {
            gson.fromJson(root, RoomGiftPush::class.java)
        }.getOrNull() ?: return null
        if (push.type != 6) return null
        val giveMsgRoomId = push.giftGiveRespVO?.giftGiveMessage?.roomId
        // A gift message without its own roomId passes on the group id check alone.
        if (giveMsgRoomId != null && giveMsgRoomId != expectRoomId) return null
        return push
    }

    private fun parseSeatChange(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatChangePush? {
        // A null group id never equals the room string, so pushes without a group id are rejected
        // here.
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatChangeRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 0 && raw.type != 1) return null
        // A seat change with an empty seat list is rejected, so a snapshot can never clear every
        // seat.
        if (raw.seatList.isEmpty()) return null
        return RoomSeatChangePush(
            type = raw.type,
            userId = raw.userId,
            seatList = raw.seatList,
            timestamp = raw.timestamp,
            userReceivedCoins = raw.userReceivedCoins
        )
    }

    private fun parseSeatLayout(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatLayoutPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatLayoutRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 38) return null
        // A missing list is treated like an empty one and rejected. Null entries are removed
        // below, but the count check happens before that.
        val seats = raw.seatList ?: emptyList()
        if (seats.isEmpty()) return null
        return RoomSeatLayoutPush(
            seatLayoutType = raw.seatLayoutType,
            seatList = seats.filterNotNull()
        )
    }

    /**
     * IM 金币红包广播，type 属于 [types] 时命中。
     *
     * @return 命中则返回红包 id（非 0），未命中返回 null。
     */
    private fun parseCoinRedPacket(
        message: ImRoomMessage,
        root: com.google.gson.JsonObject,
        vararg types: Int
    ): Long? {
        // One parser serves several types. The vararg says which types the calling branch accepts.
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, CoinRedRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type !in types) return null
        // An id of 0, which the Raw default gives when the field is missing, counts as no match.
        return raw.id.takeIf { it != 0L }
    }

    private fun parseSeatTypeChange(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatTypeChangePush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatTypeChangeRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 11) return null
        // Only 0 (free seating) and 1 (apply to take a seat) are accepted. A missing or other
        // value rejects the whole push.
        val st = raw.seatType ?: return null
        if (st != 0 && st != 1) return null
        return RoomSeatTypeChangePush(st)
    }

    /** IM type 63：座位热度状态，仅接受 0/1 */
    private fun parseSeatHotStatus(
        message: ImRoomMessage,
        root: com.google.gson.JsonObject
    ): RoomSeatHotStatusPush? {
        // Any hot status other than 0 or 1 is rejected, so CurrentRoomManager only ever gets on or
        // off.
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatHotStatusRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 63) return null
        val hs = raw.seatHotStatus ?: return null
        if (hs != 0 && hs != 1) return null
        return RoomSeatHotStatusPush(hs)
    }

    /**
     * IM 实时玩法流水更新：
     * {"type":64,"playBet":100,"timestamp":1234567890}
     *
     * playBet 缺失时改用 [PlayBetUpdateRaw.content] 中的数字。
     * 仅返回非负值；解析失败 / 非法值 / 旧快照返回 null。
     */
    private fun parsePlayBetUpdate(
        message: ImRoomMessage,
        root: com.google.gson.JsonObject
    ): Long? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, PlayBetUpdateRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 64) return null
        // playBet is read from the JSON field roomGameCoin. When it is missing, content such as "
        // 250 " is trimmed and parsed to 250; text that does not parse rejects the push.
        val value = raw.playBet
            ?: raw.content?.trim()?.toLongOrNull()
            ?: return null
        if (value < 0L) return null
        // The snapshot check comes after value validation, so a rejected value never moves the
        // playBet timestamp forward.
        if (!acceptNewerSnapshot("playBet", raw.timestamp)) {
            LogUtils.i(
                "游戏---丢弃玩法流水旧快照 ts=${raw.timestamp}",
                "引导-游戏"
            )
            return null
        }
        return value
    }

    /**
     * 处理 type=65 皇冠位数量 IM 推送：
     *   - 与当前 [CurrentRoomManager.getCrownSeatCount] 不同：写入全局并发出事件
     *   - 相同：直接跳过
     */
    private fun applyCrownSeatCount(count: Int) {
        // A null stored count counts as 0, so a first push of 0 is skipped and emits nothing.
        val previous = CurrentRoomManager.crownSeatCount ?: 0
        if (count == previous) {
            LogUtils.i("IM 房间消息跳过：皇冠位数量未变 count=$count", "TencentIM")
            return
        }
        LogUtils.i("IM 房间消息已处理：皇冠位数量 count=$count previous=$previous", "TencentIM")
        CurrentRoomManager.updateCrownSeatCount(count)
        // The manager is updated before the emit, so collectors reading CurrentRoomManager see the
        // same count.
        _crownSeatCountPushes.tryEmit(RoomCrownSeatCountPush(count))
    }

    /**
     * IM 皇冠位数量推送 type=65。
     *
     * @return 命中则返回皇冠位数量（非负），null 表示未命中。
     */
    private fun parseCrownSeatCount(
        message: ImRoomMessage,
        root: com.google.gson.JsonObject
    ): Int? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, CrownSeatCountRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 65) return null
        val count = raw.crownSeatCount ?: return null
        // Negative counts are rejected. 0 is a valid count.
        if (count < 0) return null
        return count
    }

    private fun parseSeatLock(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatLockPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatLockRaw::class.java)
        }.getOrNull() ?: return null
        // The type carries the lock state: 18 means locked, 19 means unlocked, and anything else
        // is rejected.
        val locked = when (raw.type) {
            18 -> true
            19 -> false
            else -> return null
        }
        val seatNo = raw.seatNo ?: return null
        if (seatNo < 0) return null
        return RoomSeatLockPush(seatNo = seatNo, locked = locked)
    }

    private fun parseMicStatus(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomMicStatusPush? {
        // 群 ID 缺失时改按消息体中的 roomId 校验
        val msgRoomId = message.groupId
        // Accepts a matching group id or none at all. With none, the body roomId must match below.
        if (msgRoomId != null && msgRoomId != roomId.toString()) {
            return null
        }
        val raw = runCatching {
            gson.fromJson(root, MicStatusRaw::class.java)
        }.getOrNull() ?: return null
        val isGlobal = when (raw.type) {
            5 -> true
            2 -> false
            else -> return null
        }
        if (msgRoomId == null && raw.roomId != roomId) return null
        // Type 5 is room-wide. It carries only micStatus and is marked as owner, and userId and
        // seatNo are not checked.
        if (isGlobal) {
            val globalMic = raw.micStatus ?: return null
            return RoomMicStatusPush(
                micStatus = globalMic,
                isOwner = true,
                type = raw.type
            )
        }
        val targetMic = raw.micStatus ?: return null
        // Per-seat updates need a positive userId and a seat of 0 or more. The Raw defaults of 0
        // and -1 fail this when the fields are missing.
        if (raw.userId <= 0L || raw.seatNo < 0) return null
        return RoomMicStatusPush(
            userId = raw.userId,
            seatNo = raw.seatNo,
            micStatus = targetMic,
            isOwner = raw.isOwner,
            type = raw.type
        )
    }

    /**
     * type=51 全员开关麦。
     *
     * 仅接受群 ID 与 [roomId] 一致的消息。
     */
    private fun parseAllMicStatus(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomAllMicStatusPush? {
        // Unlike parseMicStatus, this needs a group id equal to the room. The body room id is not
        // used.
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, AllMicStatusRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 51) return null
        val micStatus = raw.micStatus ?: return null
        return RoomAllMicStatusPush(micStatus = micStatus)
    }

    // ───── 房间推送解析（群 ID 可缺失，缺失时按消息体中的 roomId 校验） ─────

    private fun parseSeatInvite(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatInvitePush? {
        val msgRoomId = message.groupId
        // With no group id, the body roomId has to match instead, checked below once the body is
        // parsed.
        if (msgRoomId != null && msgRoomId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatInviteRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 4) return null
        if (msgRoomId == null && raw.roomId != roomId) return null
        // A missing recordId (default 0) or seatNo (default -1) rejects the invite.
        if (raw.recordId <= 0L || raw.seatNo < 0) return null
        return RoomSeatInvitePush(raw.nickname, raw.recordId, raw.seatNo)
    }

    /**
     * type=8 申请上麦推送。
     */
    private fun parseSeatApply(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatApplyPush? {
        val msgRoomId = message.groupId
        if (msgRoomId != null && msgRoomId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatApplyRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 8) return null
        if (msgRoomId == null && raw.roomId != roomId) return null
        // Only the type and room are checked here. userId and recordId pass on as sent, including
        // 0.
        return RoomSeatApplyPush(raw.userId, raw.nickname, raw.recordId)
    }

    /**
     * type=10 上麦申请已通过。
     *
     * @return 麦位号，未命中返回 null。
     */
    private fun parseSeatApproved(message: ImRoomMessage, root: com.google.gson.JsonObject): Int? {
        val msgRoomId = message.groupId
        if (msgRoomId != null && msgRoomId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatApprovedRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 10) return null
        if (msgRoomId == null && raw.roomId != roomId) return null
        // The Raw default of -1 makes a push without seatNo fail here.
        if (raw.seatNo < 0) return null
        return raw.seatNo
    }

    private fun parseBulletScreen(message: ImRoomMessage, root: JsonObject): RoomBulletScreenPush? {
        val groupId = message.groupId
        // A blank group id never counts as the common group, even if the configured value is blank
        // too.
        val isAudienceLobbyCommonGroup = !groupId.isNullOrBlank() &&
            groupId == SystemConfigManager.txImCommonRoom.value
        // 严格模式：与当前主播房间同 groupId；与观众大厅通用群
        if (groupId != roomId.toString() && !isAudienceLobbyCommonGroup) return null
        val raw = runCatching { gson.fromJson(root, BulletScreenRaw::class.java) }
            .getOrNull() ?: return null
        // channelOf decides which types are bullet screens. Types it does not map give null.
        val channel = RoomBulletScreenPush.channelOf(raw.type) ?: return null
        val text = raw.text?.takeIf { it.isNotBlank() } ?: return null
        // Missing bubble and level fields are filled from local data only when the sender is the
        // current user. A message from anyone else keeps them null.
        val bubble: String? = raw.bubbleImage?.takeIf { it.isNotBlank() }
            ?: raw.userId?.takeIf { it > 0L && it == myUserId() }?.let { myChatBubbleImage() }
        val userLevel = raw.userLevel
            ?: raw.userId?.takeIf { it > 0L && it == myUserId() }?.let { MmkvAccountStore.getUserLevel() }
        val anchorLevel = raw.anchorLevel
            ?: raw.userId?.takeIf { it > 0L && it == myUserId() }?.let { MmkvAccountStore.getAnchorLevel() }
        val mineSafe = raw.userId?.takeIf { it > 0L && it == myUserId() }
        val mineTags = mineSafe?.let { myTagLabels() }
        // The own admin level and level label come from the cached header only when the message
        // does not carry them.
        val isAdminTag = raw.isAdminLevel ?: mineTags?.first
        val levelTag = raw.levelLabel ?: mineTags?.second
        // vipLevel is kept only when vip is true. showDanmaku is the inverse of free, so the free
        // texts sent by sendRoomTextViaIm do not become danmaku.
        return RoomBulletScreenPush(
            channel = channel,
            content = text,
            nickname = raw.nickname,
            gender = raw.gender,
            userId = raw.userId,
            bubbleImage = bubble,
            vipLevel = if (raw.vip == true) raw.vipLevel else null,
            wealthLevel = userLevel,
            charmLevel = anchorLevel,
            adminLevel = isAdminTag,
            levelLabel = levelTag,
            showDanmaku = !raw.free,
        )
    }

    private fun parseAdminSet(message: ImRoomMessage, root: JsonObject): RoomAdminSetPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, AdminSetRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 20) return null
        // The boolean status field becomes isAdmin. A missing status reads as false, which is a
        // removal.
        return RoomAdminSetPush(
            nickname = raw.nickname,
            userId = raw.userId,
            gender = raw.gender,
            isAdmin = raw.status,
            timestamp = raw.timestamp,
        )
    }

    private fun parseFollow(message: ImRoomMessage, root: JsonObject): RoomFollowPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, FollowRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 98980001) return null
        // As in parseBulletScreen, vipLevel counts only when vip is explicitly true.
        return RoomFollowPush(
            nickname = raw.nickname,
            userId = raw.userId,
            gender = raw.gender,
            vipLevel = if (raw.vip == true) raw.vipLevel else null,
            wealthLevel = raw.userLevel,
            charmLevel = raw.anchorLevel,
            adminLevel = raw.isAdminLevel,
            levelLabel = raw.levelLabel,
        )
    }

    private fun parseCar(message: ImRoomMessage, root: JsonObject): RoomCarPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, CarRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 12) return null
        // A car push without an animation URL is dropped, since there is nothing to play.
        val animation = raw.animation?.takeIf { it.isNotBlank() } ?: return null
        return RoomCarPush(
            userId = raw.userId,
            nickname = raw.nickname,
            animationUrl = animation,
            avatarUrl = raw.avatar?.takeIf { it.isNotBlank() },
        )
    }

    private fun parseVipEntry(message: ImRoomMessage, root: JsonObject): RoomVipEntryPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, VipEntryRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 98980002) return null
        // The animation is kept only for a positive vipLevel. Otherwise it is empty and the entry
        // shows without the VIP animation.
        val animation = raw.animation?.takeIf { it.isNotBlank() && raw.vipLevel > 0 }.orEmpty()
        return RoomVipEntryPush(
            userId = raw.userId,
            vipLevel = raw.vipLevel,
            animationUrl = animation,
            nickname = raw.nickname?.takeIf { it.isNotBlank() },
            avatarUrl = raw.avatar?.takeIf { it.isNotBlank() },
            wealthLevel = raw.wealthLevel,
        )
    }

    /** 房间内游戏胜利播报（type=14，groupId 为房间号）。 */
    private fun parseGameWin(message: ImRoomMessage, root: JsonObject): RoomGameWinPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, GameWinRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 14) return null
        // With no userInfo the push still goes out, with userId 0 and all profile fields null.
        val u = raw.userInfo
        return RoomGameWinPush(
            userId = u?.id ?: 0L,
            nickname = u?.nickname,
            avatarUrl = u?.avatar?.takeIf { it.isNotBlank() },
            wealthLevel = u?.userLevel,
            charmLevel = u?.anchorLevel,
            adminLevel = u?.isAdminLevel,
            levelLabel = u?.levelLabel,
            vipLevel = u?.takeIf { it.vip == true }?.vipLevel,
            gender = u?.gender,
            gameName = raw.gameName?.trim()?.takeIf { it.isNotEmpty() },
            prizeCoins = raw.winCoin ?: 0L,
        )
    }

    private fun parseSilence(message: ImRoomMessage, root: JsonObject): RoomSilencePush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, SilenceRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 21) return null
        // Only status true (silenced) becomes a push. Lifting a silence is dropped here.
        if (!raw.status) return null
        return RoomSilencePush(nickname = raw.nickname, userId = raw.userId, gender = raw.gender)
    }

    private fun parseMemberChange(message: ImRoomMessage, root: JsonObject): MemberChangeRaw? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, MemberChangeRaw::class.java) }.getOrNull() ?: return null
        // The Raw object itself is returned, so onMemberChange can read memberList, updateType and
        // the user fields together.
        if (raw.type != 3) return null
        return raw
    }

    private suspend fun onMemberChange(raw: MemberChangeRaw) {
        // A memberList in the push replaces the whole online member page. A push without one
        // leaves it as it was.
        raw.memberList?.let { _onlineMembers.value = it }
        // Only updateType 1 produces an enter notice. Any other value only refreshes the member
        // page.
        if (raw.updateType != 1) return

        // A blank nickname falls back to the first list entry's nickname, which may be another
        // user. If neither exists, no enter notice is emitted.
        val entering = raw.nickname?.takeIf { it.isNotBlank() } ?: raw.memberList?.list?.firstOrNull()?.nickname
        if (entering != null) {
            // The avatar is searched by userId, so it can be null even when the nickname came from
            // the list.
            val avatar = raw.memberList?.list?.firstOrNull { it.id == raw.userId }?.avatar
            _memberEnters.emit(
                RoomUserEnterPush(
                    userId = raw.userId,
                    nickname = entering,
                    avatarUrl = avatar
                )
            )
        }
    }

    private fun parseKickOut(message: ImRoomMessage, root: JsonObject): KickOutRaw? {
        val g = message.groupId
        // A blank group id is allowed. The room check then depends only on the body roomId.
        if (!g.isNullOrBlank() && g != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, KickOutRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 22) return null
        // roomId 0 rejects every kick, so a push arriving after leaving cannot emit a kick-out.
        if (roomId == 0L || raw.roomId != roomId) return null
        return raw
    }

    private fun parseBlackUser(message: ImRoomMessage, root: JsonObject): KickOutRaw? {
        val g = message.groupId
        // 只处理不带 groupId 的消息
        if (!g.isNullOrBlank()) return null
        val raw = runCatching { gson.fromJson(root, KickOutRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 25) return null
        if (roomId == 0L || raw.roomId != roomId) return null
        return raw
    }

    //拉取房间在线成员列表；失败时提示错误
    private fun loadOnlineMembers() {
        viewModelScope.launch {
            // Errors are shown through postError and leave the old member page in place.
            when (val result = roomRepository.chatRoomMembers(roomId)) {
                is ApiResult.Success -> _onlineMembers.value = result.data
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    //拉取弹幕信息
    private fun loadBulletScreenInfo() {
        viewModelScope.launch {
            when (val result = roomRepository.bulletScreenInfo()) {
                is ApiResult.Success -> _bulletScreenInfo.value = result.data
                //失败时置空
                is ApiResult.Error -> _bulletScreenInfo.value = null
            }
        }
    }

    //拉当前直播间红包列表，只保留 status=0 的红包；失败时按空列表处理
    private fun loadActiveRedPacket(slideIn: Boolean = false) {
        viewModelScope.launch {
            // slideIn is only true from enterRoom. Refreshes triggered by a push publish without
            // the animation.
            when (val result = roomRepository.redPacketRoomList(roomId)) {
                is ApiResult.Success -> {
                    // Only status 0 packets count as active. Every other status is left out of the
                    // list and the count.
                    val active = result.data.filter { it.status == 0 }
                    publishEntrance(active, slideIn)
                }

                is ApiResult.Error -> publishEntrance(emptyList(), false)
            }
        }
    }

    //全量更新活跃红包列表和入口状态
    private fun publishEntrance(
        packets: List<CoinRedPacketInfo>,
        slideIn: Boolean,
    ) {
        _activeRedPackets.value = packets
        // Holds the highlighted packet, the active count and the slide-in flag, all built from the
        // same list.
        _redPacketEntrance.value = RoomLuckyBagEntrance(
            pickEntrancePacket(packets),
            packets.size,
            slideIn,
        )
    }

    fun refreshActiveRedPackets() {
        // Takes no parameter, so pushes and the UI always refresh without slide-in.
        loadActiveRedPacket()
    }

    //挑入口高亮对象：
    //  - 优先找已开抢的（remainingSeconds <= 0） → id 最大那个
    //  - 全部未开抢 → 倒计时最少者；平手取 id 大的
    private fun pickEntrancePacket(packets: List<CoinRedPacketInfo>): CoinRedPacketInfo? {
        // Example: remaining (id 3, 0 s), (id 9, -5 s), (id 4, 30 s) gives id 9, the largest id
        // among packets already open. With remaining (id 3, 20 s), (id 8, 20 s), (id 5, 40 s) none
        // is open, so the 20 s tie goes to id 8.
        val opened = packets.filter { it.remainingSeconds() <= 0 }
        if (opened.isNotEmpty()) return opened.maxByOrNull { it.id }
        return packets
            .map { it to it.remainingSeconds() }
            .minWithOrNull(compareBy({ it.second }, { -it.first.id }))
            ?.first
    }

    //从活跃红包列表中移除指定红包
    private fun dropActiveRedPacket(id: Long) {
        val prev = _activeRedPackets.value
        val next = prev.filter { it.id != id }
        // An unknown id leaves the list, count and highlight unchanged.
        if (next.size == prev.size) return  //列表里本来就没有，不动 entrance 状态
        publishEntrance(next, false)
    }

    //延迟 3 秒后查一次当前房间的上麦申请队列，非空则广播 `room_seat_apply` 点亮红点；
    //  仅 `canManageSeat` 时才发请求
    private fun checkPendingSeatApply() {
        viewModelScope.launch {
            // The queue is checked 3 s after entry, and roomId is read after the wait, so a room
            // left in the meantime reads as 0 and stops here.
            delay(3000)
            val rid = CurrentRoomManager.roomId
            // Users who cannot manage seats never send the request.
            if (rid == 0L || !CurrentRoomManager.canManageSeat) return@launch
            when (val result = roomRepository.seatApplyList(rid)) {
                is ApiResult.Success -> {
                    if (result.data.isNotEmpty()) {
                        LogUtils.i(
                            "上麦队列有积压申请 roomId=$rid count=${result.data.size}，点亮红点",
                            "TencentIM",
                        )
                        // Posts the event without a payload. It only lights the indicator, unlike
                        // room_seat_apply from a push, which carries a RoomSeatApplyPush.
                        MyEvent.post("room_seat_apply")
                    }
                }

                is ApiResult.Error -> LogUtils.i(
                    "上麦队列查询失败 roomId=$rid msg=${result.message}",
                    "TencentIM"
                )
            }
        }
    }

    /**
     * 发送弹幕。内容为空白或已有请求进行中时忽略。
     *
     * @param channel 发送渠道；仅 [RoomMessageChannel.ROOM] 成功后会发出发送时的房间 id
     */
    fun sendBulletScreen(channel: RoomMessageChannel, content: String) {
        // Blank text and a second tap while a send is pending are ignored without feedback.
        if (content.isBlank() || bulletScreenRequesting) return
        bulletScreenRequesting = true
        //记录发送时的房间 id
        val sentRoomId = roomId
        viewModelScope.launch {
            val request = BulletScreenRequest(
                content,
                channel.apiType,
                roomId,
            )
            when (val result = roomRepository.sendBulletScreen(request)) {
                is ApiResult.Success -> {
                    //成功后刷新弹幕信息
                    bulletScreenRequesting = false
                    loadBulletScreenInfo()
                    if (channel == RoomMessageChannel.ROOM) _roomTextSent.emit(sentRoomId)
                }

                is ApiResult.Error -> {
                    bulletScreenRequesting = false
                    postError(result.message)
                }
            }
        }
    }

    /** 发送房间弹幕（走腾讯 IM 房间群）。 */
    fun sendRoomTextViaIm(content: String) {
        // Sends the text as a type 28 JSON payload to the room IM group, without a server request.
        // The payload carries the sender's local profile so receivers can show it without a
        // lookup.
        if (content.isBlank()) return
        val messageService = RouterManager.getService(IMessageService::class.java)
            ?: run {
                LogUtils.w("IM 免费直发跳过：消息服务不可用", TAG)
                return
            }
        // 昵称为空白时不带
        val nickname = MmkvAccountStore.nicknameFlow.value?.takeIf { it.isNotBlank() }
        val loginService = RouterManager.getService(ILoginService::class.java)
        val gender = loginService?.getGender()
        val userId = MmkvAccountStore.getUserId().takeIf { it != 0L }
        // 气泡仅取动画图；等级取本地账户数据
        val chatBubbleImage = myChatBubbleImage()
        val wealthLevel = MmkvAccountStore.getUserLevel()
        val charmLevel = MmkvAccountStore.getAnchorLevel()
        val vipBroadcast = MmkvAccountStore.getVip()
        // vipLevel is null for non-VIP accounts, and the vip flag below is then null too rather
        // than false.
        val vipLevel = if (vipBroadcast) MmkvAccountStore.getVipLevel() else null
        val (roleLevel, levelLabel) = myTagLabels()
        // The fields are positional in BulletScreenRaw order. free is true, so receivers parse
        // showDanmaku as false.
        val payload = gson.toJson(
            BulletScreenRaw(
                28,
                content,
                nickname,
                gender,
                true,
                userId,
                chatBubbleImage,
                wealthLevel,
                charmLevel,
                vipLevel?.let { true },
                vipLevel,
                roleLevel,
                levelLabel,
            ),
        )
        LogUtils.i(
            "IM 免费直发房间群 roomId=$roomId len=${content.length} bubble=${!chatBubbleImage.isNullOrBlank()}",
            TAG,
        )
        // Captured before sending, so the success handler reports the room the text went to.
        val sentRoomId = roomId
        // On success the local display runs in viewModelScope. A failure with a blank error shows
        // nothing.
        messageService.sendRoomText(payload) { success, error ->
            if (success) {
                viewModelScope.launch {
                    sendRoomTextSuccess(
                        sentRoomId = sentRoomId,
                        content = content,
                        nickname = nickname,
                        gender = gender,
                        userId = userId,
                        chatBubbleImage = chatBubbleImage,
                        vipLevel = vipLevel,
                        wealthLevel = wealthLevel,
                        charmLevel = charmLevel,
                        roleLevel = roleLevel,
                        levelLabel = levelLabel,
                    )
                }
            } else if (!error.isNullOrBlank()) postError(error)
        }
    }

    fun updateFollow(userId: Long, follow: Boolean) {
        // A userId of 0 or a follow already in flight is ignored.
        if (userId == 0L || followRequesting) return
        followRequesting = true
        launchWithLoading {
            // The flag is cleared in finally so a failure or cancellation inside the follow call
            // releases it.
            try {
                // The lifted part requests, broadcasts a follow and posts any error itself.
                updateFollow(follow, userId)
            } finally {
                followRequesting = false
            }
        }
    }

    /**
     * Builds a type 98980001 payload in the shape parseFollow reads and sends it to the room
     * group. The local display only runs on success.
     */
    internal fun sendFollowBroadcast() {
        val messageService = RouterManager.getService(IMessageService::class.java)
            ?: run {
                LogUtils.w("IM 关注广播跳过：消息服务不可用", TAG)
                return
            }
        val nickname = MmkvAccountStore.nicknameFlow.value?.takeIf { it.isNotBlank() }
        val gender = RouterManager.getService(ILoginService::class.java)?.getGender()
        // Unlike sendRoomTextViaIm, a userId of 0 is sent as is.
        val userId = MmkvAccountStore.getUserId()
        val wealthLevel = MmkvAccountStore.getUserLevel()
        val charmLevel = MmkvAccountStore.getAnchorLevel()
        val vipLevel = if (MmkvAccountStore.getVip()) MmkvAccountStore.getVipLevel() else null
        val (roleLevel, levelLabel) = myTagLabels()
        val payload = gson.toJson(
            FollowRaw(
                98980001,
                nickname,
                gender,
                userId,
                wealthLevel,
                charmLevel,
                vipLevel?.let { true },
                vipLevel,
                roleLevel,
                levelLabel,
            ),
        )
        LogUtils.i("IM 关注广播发往房间群 roomId=$roomId", TAG)
        // A failed follow broadcast is neither logged nor retried.
        messageService.sendRoomText(payload) { success, _ ->
            if (success) {
                viewModelScope.launch {
                    sendFollowBroadcastSuccess(
                        nickname = nickname,
                        userId = userId,
                        gender = gender,
                        vipLevel = vipLevel,
                        wealthLevel = wealthLevel,
                        charmLevel = charmLevel,
                        roleLevel = roleLevel,
                        levelLabel = levelLabel,
                    )
                }
            }
        }
    }

    /** 预热自己的聊天气泡。 */
    fun prewarmChatBubble() {
        myChatBubbleImage()
    }

    /** 自己的气泡动画图，空白时为 null。 */
    private fun myChatBubbleImage(): String? {
        // Only the bubble animation image is used. A cached bubble without it gives null.
        val animation = MyInfoStore.cachedChatBubble()?.animation
        return animation?.takeIf { it.isNotBlank() }
    }

    /**
     * Returns the admin level and level label from the cached header, or null for both when no
     * header is cached.
     */
    private fun myTagLabels(): Pair<Int?, String?> =
        MyInfoStore.cachedHeader()?.let { it.adminLevel to it.levelLabel } ?: null to null

    /** 每个房间只广播一次座驾。 */
    fun broadcastCarIntoRoom() {
        // No room, or a car already broadcast for this room, means nothing is sent.
        if (roomId == 0L || carBroadcastRoomId == roomId) return
        // Users without a stored car animation send nothing and are not marked, so a later call
        // can still broadcast once a URL exists.
        val carUrl = MmkvAccountStore.getCarAnimationUrl() ?: return

        LogUtils.d("IM 座驾广播准备发送 roomId=$roomId animation=$carUrl")
        // Marked before the coroutine starts, so another group-join emission right away cannot
        // start a second broadcast.
        carBroadcastRoomId = roomId
        val broadcastRoomId = roomId
        val userId = myUserId()
        viewModelScope.launch {
            val profile = resolveMyBroadcastProfile()
            // Shown locally first, as with the VIP entry, so the own car plays even if the IM send
            // never happens.
            _carPushes.emit(
                RoomCarPush(
                    userId,
                    profile.nickname,
                    carUrl,
                    profile.avatarUrl,
                ),
            )
            val messageService = RouterManager.getService(IMessageService::class.java)
                ?: run {
                    LogUtils.w("IM 座驾广播跳过：消息服务不可用", TAG)
                    return@launch
                }
            // Waits for this room's group before sending. The room check after the wait drops the
            // send if the user has switched rooms.
            messageService.roomGroupJoined().first { currentRoomId ->
                isRoomGroupJoinedFor(currentRoomId)
            }
            if (CurrentRoomManager.roomId != broadcastRoomId) return@launch
            val payload = gson.toJson(
                CarRaw(
                    12,
                    userId,
                    profile.nickname,
                    profile.avatarUrl,
                    carUrl,
                ),
            )
            LogUtils.i("IM 座驾广播发往房间群 roomId=$roomId userId=$userId", TAG)
            messageService.sendRoomText(payload) { success, error ->
                if (!success) {
                    LogUtils.w("IM 座驾广播发送失败：$error", TAG)
                }
            }
        }
    }

    /** 每个房间只广播一次 VIP 进场。 */
    fun broadcastVipEntryIntoRoom() {
        if (roomId == 0L || vipEntryBroadcastRoomId == roomId) return
        val ui = MyInfoStore.cachedHeader()
        // The level comes from the cached header, then the account store, then 0. An entry is sent
        // even at level 0, and parseVipEntry then drops its animation.
        val vipLevel = ui?.vipLevel ?: MmkvAccountStore.getVipLevel() ?: 0
        vipEntryBroadcastRoomId = roomId
        val userId = myUserId()
        viewModelScope.launch {
            sendVipEntryBroadcast(vipLevel = vipLevel, userId = userId)
        }
    }

    /** 昵称或头像缺失时先刷新资料再取；等级无效时用本地账户等级。 */
    private suspend fun resolveMyBroadcastProfile(): MyBroadcastProfile {
        // Refreshes the profile only when the nickname or avatar is missing, then reads the cache
        // again.
        var ui = MyInfoStore.cachedHeader()
        if (ui?.nickname.isNullOrBlank() || ui?.avatarUrl.isNullOrBlank()) {
            MyInfoStore.refresh()
            ui = MyInfoStore.cachedHeader()
        }
        return MyBroadcastProfile(
            ui?.nickname?.takeIf { it.isNotBlank() },
            ui?.avatarUrl?.takeIf { it.isNotBlank() },
            ui?.userLevel?.takeIf { it > 0 } ?: MmkvAccountStore.getUserLevel(),
        )
    }

    fun ensureEnvConfigLoaded() {
        // Runs in viewModelScope. Callers can call it freely, since loadEnvConfig skips the fetch
        // when a config is cached.
        viewModelScope.launch {
            loadEnvConfig()
        }
    }

    fun takeSeat(seatNo: Int) {
        // A room id of 0 or a negative seat rejects the request before any flag is set.
        if (roomId == 0L || seatNo < 0) {
            LogUtils.i("上麦跳过：房间或麦位号非法 roomId=$roomId seatNo=$seatNo")
            return
        }
        if (seatRequesting) {
            LogUtils.i("上麦跳过：上一次请求还在途中 seatNo=$seatNo")
            return
        }
        seatRequesting = true
        launchWithLoading {
            LogUtils.i("上麦请求发出 roomId=$roomId seatNo=$seatNo")
            val r = roomRepository.intoSeat(roomId, seatNo)
            // Cleared before emitting, because micSeatTaken has no buffer and its emit can suspend
            // until collectors receive it.
            seatRequesting = false
            when (r) {
                is ApiResult.Success -> _micSeatTaken.emit(seatNo)
                is ApiResult.Error -> postError(r.message)
            }
        }
    }

    /** 皇冠重占麦位：先 outSeat 结束原上麦关系，再 intoSeat 占用指定麦位。 */
    fun reseatForCrown(seatNo: Int) {
        // Runs outSeat then intoSeat under one seatRequesting hold, so no other seat request can
        // land between the two calls.
        if (roomId == 0L || seatNo < 0) {
            LogUtils.i("皇冠重占麦跳过：房间或麦位号非法 roomId=$roomId seatNo=$seatNo")
            return
        }
        if (seatRequesting) {
            LogUtils.i("皇冠重占麦跳过：上一次麦位请求还在途中 seatNo=$seatNo")
            return
        }
        seatRequesting = true
        viewModelScope.launch {
            LogUtils.i("皇冠重占麦请求发出 roomId=$roomId seatNo=$seatNo")
            val out = roomRepository.outSeat(roomId)
            // If leaving the old seat fails, the new seat is not requested.
            if (out is ApiResult.Error) {
                seatRequesting = false
                postError(out.message)
                return@launch
            }
            val taken = roomRepository.intoSeat(roomId, seatNo)
            // If intoSeat fails after a successful outSeat, the user has left the old seat and
            // holds no seat. The error is posted.
            seatRequesting = false
            when (taken) {
                is ApiResult.Success -> _micSeatTaken.emit(seatNo)
                is ApiResult.Error -> postError(taken.message)
            }
        }
    }

    /** 申请上麦 */
    fun applySeat(seatNo: Int) {
        // The same room and seat checks as takeSeat, but with a separate flag, so an application
        // and a seat request can run together.
        if (roomId == 0L || seatNo < 0) {
            LogUtils.i("申请上麦跳过：房间或麦位号非法 roomId=$roomId seatNo=$seatNo")
            return
        }
        if (seatApplyRequesting) {
            LogUtils.i("申请上麦跳过：上一次请求还在途中 seatNo=$seatNo")
            return
        }
        seatApplyRequesting = true
        viewModelScope.launch {
            LogUtils.i("申请上麦请求发出 roomId=$roomId seatNo=$seatNo")
            val r = roomRepository.applySeat(roomId, seatNo)
            seatApplyRequesting = false
            when (r) {
                is ApiResult.Success -> _seatApplySent.emit(Unit)
                is ApiResult.Error -> postError(r.message)
            }
        }
    }

    /** 麦位锁定/解锁 */
    fun lockSeat(seatNo: Int, lock: Boolean) {
        // Invalid input or a pending lock is ignored without any log.
        if (roomId == 0L || seatNo < 0 || seatLockRequesting) {
            return
        }
        seatLockRequesting = true
        viewModelScope.launch {
            val result = roomRepository.seatLock(roomId, seatNo, lock)
            seatLockRequesting = false
            when (result) {
                is ApiResult.Success -> {
                    _seatLockChanged.emit(seatNo to lock)
                }
                is ApiResult.Error -> {
                    postError(result.message)
                }
            }
        }
    }

    /** 确认上麦邀请，成功后发出上麦事件 */
    fun confirmSeatInvite(recordId: Long, seatNo: Int) {
        // recordId identifies the invite on the server. seatNo is only passed on to the
        // micSeatTaken event.
        if (recordId <= 0L || seatNo < 0 || seatConfirmRequesting) {
            return
        }
        seatConfirmRequesting = true
        viewModelScope.launch {
            val result = roomRepository.confirmSeat(recordId)
            seatConfirmRequesting = false
            when (result) {
                is ApiResult.Success -> {
                    _micSeatTaken.emit(seatNo)
                }
                is ApiResult.Error -> {
                    postError(result.message)
                }
            }
        }
    }

    /**
     * 变更麦位模式：调用编辑房间接口，参数 seatType 0=免排麦、1=排麦。
     */
    fun updateMicMode(queue: Boolean) {
        // Only one mode change at a time. The flag is set through its setter so first-recharge
        // idleness updates.
        if (roomId == 0L) return
        if (micModeRequesting) return
        setMicModeRequesting(true)
        launchWithLoading {
            // queue true maps to 1 (apply first) and false to 0 (free seating), the same values
            // parseSeatTypeChange accepts.
            val seatType = if (queue) 1 else 0
            val request = EditChatRoomRequest(
                id = roomId,
                seatType = seatType
            )
            when (val result = roomRepository.editChatRoom(request)) {
                is ApiResult.Success -> {
                    LogUtils.i("麦位模式已提交编辑 roomId=${roomId} seatType=$seatType")
                    // The local seat type is written at once instead of waiting for the type 11
                    // push.
                    CurrentRoomManager.updateSeatType(seatType)
                    _micModeEdited.emit(Unit)
                }
                is ApiResult.Error -> postError(result.message)
            }
            setMicModeRequesting(false)
        }
    }

    /**
     * 麦位热度开关：调用编辑房间接口，参数 seatHotStatus 0=关、1=开。
     */
    fun updateMicHeat(enabled: Boolean) {
        if (roomId == 0L) return
        if (micHeatRequesting) return
        setMicHeatRequesting(true)
        launchWithLoading {
            // enabled true maps to 1 and false to 0, the values parseSeatHotStatus accepts.
            val seatHotStatus = if (enabled) 1 else 0
            val request = EditChatRoomRequest(
                id = roomId,
                seatHotStatus = seatHotStatus
            )
            when (val result = roomRepository.editChatRoom(request)) {
                is ApiResult.Success -> {
                    LogUtils.i("麦位热度已提交编辑 roomId=${roomId} seatHotStatus=$seatHotStatus")
                    // Written locally on success. A later type 63 push writes the same manager
                    // value again.
                    CurrentRoomManager.updateMicHeat(enabled)
                    _micHeatEdited.emit(enabled)
                }
                is ApiResult.Error -> postError(result.message)
            }
            setMicHeatRequesting(false)
        }
    }

    /**
     * 加入频道。token 来自账号存储，channelName 来自 [ChatRoomDetailResponse]，
     * 缺省时退回房间 id。
     *
     * @return true=首次/未连接，已提交 RTC join（等待 [onConnected]）；false=已连接或失败
     */
    private fun connect(detail: ChatRoomDetailResponse): Boolean {
        // Returns false without joining when RTC is not ready or no token is stored. enterRoom
        // then starts the gate as already attempted.
        if (!RtcManager.isReady()) return false
        val token = MmkvAccountStore.agoraToken ?: return false
        // Uses the channel from the detail, then the detail room id, then the current room id. A
        // blank channelId counts as missing.
        val channel = detail.channelId
            ?.takeIf { it.isNotBlank() }
            ?: detail.roomId?.toString()
            ?: roomId.toString()
        val joined = RtcManager.joinChannel(token, channel)
        if (!joined) {
            postError("join rtc fail")
            return false
        }
        // A stored hear-mute is applied again right after joining, so the new channel stays silent
        // when the user had muted the room.
        if (CurrentRoomManager.hearMuted) {
            RtcManager.hearMuted = true
        }
        // Returns true only when the join was accepted and RTC is not yet connected, meaning
        // onConnected will follow.
        return !RtcManager.isConnected()
    }

    /** 当前登录用户 id */
    private fun myUserId(): Long = MmkvAccountStore.userId

    /** 开始本地推流 */
    fun startPushMic() {
        // pushingMic takes the result of startPushVoice, so a failed start leaves it false.
        pushingMic = RtcManager.startPushVoice(MmkvAccountStore.agoraToken)
    }

    /** 停止本地推流 */
    fun stopPushMic() {
        // pushingMic is cleared only when the stop succeeds.
        if (RtcManager.stopPushVoice()) pushingMic = false
    }

    /**
     * 闭麦/开麦。通过推流开关实现。
     */
    fun muteMic(muted: Boolean) {
        // Only switches RTC publishing. It sends no server request and leaves pushingMic
        // unchanged.
        if (muted) RtcManager.stopPushVoice() else RtcManager.startPushVoice(MmkvAccountStore.agoraToken)
    }

    /**
     * 闭房听（屏蔽远端音频）/ 恢复收听。
     */
    fun muteHearRoom(muted: Boolean) {
        // Stored in CurrentRoomManager as well, so connect can apply it again on the next channel
        // join.
        CurrentRoomManager.hearMuted = muted
        RtcManager.hearMuted = muted
        // Muting also stops PAG animation audio, not only remote audio.
        if (muted) PagAudioUtils.stopPlayAudio()
    }

    /**
     * 麦序麦位面板本地闭麦/开麦。
     *
     * 通过调用麦位设置接口实现，接口成功后发射 _micMuted 事件供 UI 刷新状态。
     */
    fun updateMicStatus(muted: Boolean) {
        // Tells the server the mic is open (!muted) with false as the last argument. micMuted is
        // emitted only after the server accepts.
        if (roomId == 0L) return
        if (micSettingRequesting) return
        setMicSettingRequesting(true)
        viewModelScope.launch {
            val result = roomRepository.micSetting(roomId, !muted, false)
            setMicSettingRequesting(false)
            when (result) {
                is ApiResult.Success -> _micMuted.emit(muted)
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    /** 房主点击自己座位：提交开麦/闭麦设置。 */
    fun syncOwnerMicSetting(open: Boolean) {
        if (roomId == 0L) return
        if (micSettingRequesting) return
        setMicSettingRequesting(true)
        viewModelScope.launch {
            // The owner variant passes true as the last argument. Success emits nothing, and only
            // errors are shown.
            val result = roomRepository.micSetting(roomId, open, true)
            setMicSettingRequesting(false)
            if (result is ApiResult.Error) postError(result.message)
        }
    }

    /**
     * 全麦开关。
     */
    fun updateAllMicStatus(open: Boolean) {
        if (roomId == 0L) return
        if (allMicRequesting) return
        setAllMicRequesting(true)
        // Runs under the loading state. Success emits nothing, so the UI has to rely on the type
        // 51 push for the new state.
        launchWithLoading {
            LogUtils.i("全麦开关请求发出 roomId=${roomId} open=$open")
            val result = roomRepository.micSettingAll(roomId, open)
            setAllMicRequesting(false)
            if (result is ApiResult.Error) postError(result.message)
        }
    }

    /**
     * 本地退房：仅清空缓存并释放声网，**不调用后端退房接口**。
     */
    fun disconnect() {
        // Captured only for the log, since CurrentRoomManager.clear below can change roomId.
        val leavingRoomId = roomId
        LogUtils.d(
            "首充礼包---退房或切房，清除首购数据并取消计时或查询 roomId=$leavingRoomId " +
                "cancelPendingRequest=${firstRechargeJob?.isActive == true}",
            "引导-首充"
        )
        // The first-recharge job is cancelled before its state is cleared, so the coroutine cannot
        // write a package back afterwards.
        firstRechargeJob?.cancel()
        _firstRechargePackage.value = null
        stopFirstRechargeTracking()
        enterJob?.cancel()
        enterJob = null
        // Stops the gate so no timeout or reconnect runs after leaving.
        connectGate.stop()
        pushingMic = false
        // Clears the shared room state. Every later roomId check in coroutines still running sees
        // the room has changed.
        CurrentRoomManager.clear()
        _roomDetail.value = null
        _onlineMembers.value = null
        _roomPlay.value = null
        autoPlayId = 0L
        autoPlaySettled = true
        // The snapshot timestamps are cleared so the next room's pushes are not compared with this
        // room's.
        lastAppliedSnapshots.clear()
        // RTC is released last, after all room state is cleared. No server leave request is made.
        RtcManager.release()
    }

    fun retryRoomConnect() {
        // A user retry goes straight to the gate, which chooses between an RTC and an IM retry.
        connectGate.retry()
    }

    override fun onConnected() {
        // The gate learns about the connection first. The pending auto-open is then tried, since
        // it needs RTC.
        connectGate.onRtcConnected()
        tryAutoOpenPlay()
    }

    override fun onSignalLevel(level: RtcSignalLevel) {
        // Called from the RTC callback. tryEmit never suspends there.
        _rtcSignal.tryEmit(level)
    }

    /**
     * Parsed from incoming bullet screens and also built positionally in sendRoomTextViaIm, so the
     * order of the fields is part of the payload code.
     */
    private data class BulletScreenRaw(
        val type: Int = 0,
        val text: String? = null,
        val nickname: String? = null,
        val gender: Int? = null,
        val free: Boolean = false,
        val userId: Long? = null,
        val bubbleImage: String? = null,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null,
    )

    /**
     * Shared by types 48, 50 and 52. Only the packet id is read.
     */
    private data class CoinRedRaw(
        val type: Int = -1,
        val id: Long = 0,
    )

    /**
     * A missing count stays null and is rejected. A count of 0 is kept.
     */
    private data class CrownSeatCountRaw(
        val type: Int = -1,
        val crownSeatCount: Int? = null,
    )

    /**
     * status carries the admin flag. timestamp feeds the "admin" snapshot check.
     */
    private data class AdminSetRaw(
        val type: Int = -1,
        val nickname: String? = null,
        val userId: Long = 0,
        val gender: Int? = null,
        val status: Boolean = false,
        val timestamp: Long = 0,
    )

    /**
     * Built positionally in broadcastCarIntoRoom (type 12), so the field order must match what
     * parseCar reads.
     */
    private data class CarRaw(
        val type: Int = -1,
        val userId: Long = 0,
        val nickname: String? = null,
        val avatar: String? = null,
        val animation: String? = null,
    )

    /**
     * A missing micStatus stays null and rejects the push.
     */
    private data class AllMicStatusRaw(
        val type: Int = -1,
        val micStatus: Boolean? = null,
    )

    override fun onAudioVolume(uid: Int, volume: Int) {
        /**
         * Drops the oldest pair when full, so the RTC thread never waits on collectors.
         */
        _audioVolumes.tryEmit(uid to volume)
    }

    /**
     * With no stored token nothing is renewed, and the engine keeps the token it has.
     */
    override fun onTokenWillExpire() {
        // Renew with the token stored for the account, if any
        MmkvAccountStore.agoraToken?.let { token ->
            RtcManager.renewToken(token)
        }
    }

    override fun onCleared() {
        // The observer is removed before the base cleanup, so no RTC callback reaches a cleared
        // ViewModel.
        RtcManager.removeObserver(this)
        super.onCleared()
    }

    /**
     * Built positionally in sendFollowBroadcast as type 98980001 and read back by parseFollow.
     */
    private data class FollowRaw(
        val type: Int = -1,
        val nickname: String? = null,
        val gender: Int? = null,
        val userId: Long = 0,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null
    )

    /**
     * roomId is parsed but parseGameWin does not check it, and winCoin may be missing.
     */
    private data class GameWinRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val gameName: String? = null,
        val winCoin: Long? = null,
        val userInfo: GameWinUserRaw? = null
    )

    /**
     * vipLevel counts only when vip is true, the same rule as bullet screens and follows.
     */
    private data class GameWinUserRaw(
        val id: Long = 0,
        val nickname: String? = null,
        val avatar: String? = null,
        val gender: Int? = null,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null
    )

    /**
     * Shared by type 22 and type 25. Both parsers require roomId to equal the current room.
     */
    private data class KickOutRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val timestamp: Long = 0
    )

    /** 房间成员变化 */
    private data class MemberChangeRaw(
        val type: Int = -1,
        val updateType: Int = -1,
        val nickname: String? = null,
        val userId: Long = 0,
        val timestamp: Long = 0,
        val memberList: PageResult<ChatRoomMemberResponse>? = null
    )

    /** 麦位状态变化 */
    private data class MicStatusRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val userId: Long = 0,
        val seatNo: Int = -1,
        val micStatus: Boolean? = null,
        val isOwner: Boolean = false
    )

    // 广播发送用的我方资料快照
    private data class MyBroadcastProfile(
        val nickname: String?,
        val avatarUrl: String?,
        val wealthLevel: Int
    )

    /**
     * playBet is read from the JSON key roomGameCoin. content is the fallback that
     * parsePlayBetUpdate turns into a number.
     */
    private data class PlayBetUpdateRaw(
        val type: Int = -1,
        val content: String? = null,
        @SerializedName("roomGameCoin") val playBet: Long? = null,
        val timestamp: Long = 0
    )

    /** 上麦申请 */
    private data class SeatApplyRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val userId: Long = 0,
        val nickname: String? = null,
        val recordId: Long = 0
    )

    /** 上麦通过 */
    private data class SeatApprovedRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val seatNo: Int = -1
    )

    /** 麦位变化推送 */
    private data class SeatChangeRaw(
        val type: Int = -1,
        val userId: Long = 0,
        val timestamp: Long = 0,
        val userReceivedCoins: Long? = null,
        val seatList: List<ChatRoomSeatResponse> = emptyList()
    )

    /**
     * Both seatList and its entries may be null. parseSeatLayout rejects the null list and filters
     * out null entries.
     */
    private data class SeatLayoutRaw(
        val type           : Int = -1,
        val seatLayoutType : Int? = null,
        val seatList       : List<ChatRoomSeatResponse?>? = null
    )

    private data class SeatTypeChangeRaw(
        val type     : Int = -1,
        val seatType : Int? = null
    )

    private data class SeatLockRaw(
        val type   : Int = -1,
        val seatNo : Int? = null
    )

    private data class SeatHotStatusRaw(
        val type          : Int = -1,
        val seatHotStatus : Int? = null
    )

    /**
     * recordId 0 and seatNo -1 are the "not sent" values rejected by parseSeatInvite.
     */
    private data class SeatInviteRaw(
        val type     : Int = -1,
        val roomId   : Long = 0L,
        val nickname : String? = null,
        val recordId : Long = 0L,
        val seatNo   : Int = -1
    )

    /**
     * Only status true becomes a silence push.
     */
    private data class SilenceRaw(
        val type     : Int = -1,
        val nickname : String? = null,
        val userId   : Long = 0L,
        val gender   : Int? = null,
        val status   : Boolean = false
    )

    /**
     * Built positionally in sendVipEntryBroadcast as type 98980002, which parseVipEntry reads
     * back. A null animation is left out of the JSON, since Gson skips nulls by default.
     */
    data class VipEntryRaw(
        val type         : Int = -1,
        val userId       : Long = 0L,
        val vipLevel     : Int = 0,
        val animation    : String? = null,
        val nickname     : String? = null,
        val avatar       : String? = null,
        val wealthLevel  : Int = 0,
    )
}
