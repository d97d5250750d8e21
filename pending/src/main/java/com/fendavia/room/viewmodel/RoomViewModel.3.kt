package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.base.ApiResult
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.response.BulletScreenInfoResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.RoomAdminSetPush
import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomCarPush
import com.fendavia.room.model.RoomConnectStage
import com.fendavia.room.model.RoomCrownSeatCountPush
import com.fendavia.room.model.RoomFollowPush
import com.fendavia.room.model.RoomGameWinPush
import com.fendavia.room.model.RoomGiftPush
import com.fendavia.room.model.RoomLuckyBagEntrance
import com.fendavia.room.model.RoomSilencePush
import com.fendavia.room.model.RoomUserEnterPush
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import com.fendavia.rtc.RtcSignalLevel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 直播间 ViewModel：状态管理 + 消息列表 + 礼物队列
 */
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    // 以下请求中标记每次变化都会刷新首充空闲状态
    private var seatRequesting = false
        set(value) {
            // The field is assigned before refreshFirstRechargeIdle runs, so the refresh sees the
            // new value. It also runs when the value is set to what it already was.
            field = value
            refreshFirstRechargeIdle()
        }

    private var seatApplyRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    private var seatLockRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    private var seatConfirmRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    private var micSettingRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    private var allMicRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    private var micModeRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    private var micHeatRequesting = false
        set(value) {
            field = value
            refreshFirstRechargeIdle()
        }

    /**
     * Readable from outside, but only this class can change it.
     */
    var pushingMic = false
        private set

    private val _activityBanners: MutableStateFlow<List<BannerItem>>

    val roomPlay: StateFlow<PlaylistItem>
    val autoOpenPlay: SharedFlow<PlaylistItem>
    val roomForcedExit: SharedFlow<String>
    val roomEnterRetry: SharedFlow<String>
    val roomPasswordWrong: SharedFlow<Unit>
    val roomKickedOut: SharedFlow<Unit>
    val onlineMembers: StateFlow<PageResult<ChatRoomMemberResponse>>

    val playBetUpdates: SharedFlow<Long>

    val roomTextSent: SharedFlow<Long>
    val followChanged: SharedFlow<Boolean>
    val micSeatTaken: SharedFlow<Int>
    val micMuted: SharedFlow<Boolean>
    val micModeEdited: SharedFlow<Unit>
    val micHeatEdited: SharedFlow<Boolean>
    val seatLockChanged: SharedFlow<Pair<Int, Boolean>>
    val seatApplySent: SharedFlow<Unit>

    private val _giftPushes: MutableSharedFlow<RoomGiftPush>
    val giftPushes: SharedFlow<RoomGiftPush>

    /** 待展示的礼物推送队列，由 [emitGiftPushes] 逐条转发到 [giftPushes] */
    private val giftPushQueue: Channel<RoomGiftPush>

    val crownSeatCountPushes: SharedFlow<RoomCrownSeatCountPush>
    val memberEnters: SharedFlow<RoomUserEnterPush>
    val rtcSignal: SharedFlow<RtcSignalLevel>

    private val _connectRetryStage: MutableStateFlow<RoomConnectStage?>

    /**
     * 连接重试阶段 —— 由 connectGate 回调写入对应阶段。
     */
    val connectRetryStage: StateFlow<RoomConnectStage?>
    val audioVolumes: SharedFlow<Pair<Int, Int>>

    /** 弹幕信息 */
    val bulletScreenInfo: StateFlow<BulletScreenInfoResponse>
    val redPacketEntrance: StateFlow<RoomLuckyBagEntrance>
    val activeRedPackets: StateFlow<List<CoinRedPacketInfo>>

    /** 解析后的弹幕对象流 */
    val bulletScreenPushes: SharedFlow<RoomBulletScreenPush>

    /** 房管设置推流 */
    val adminSetPushes: SharedFlow<RoomAdminSetPush>

    val followPushes: SharedFlow<RoomFollowPush>

    /** 达贵进场推流 */
    val carPushes: SharedFlow<RoomCarPush>

    /** VIP 进场推流 */
    val vipEntryPushes: SharedFlow<RoomVipEntryPush>

    /** 禁麦推流 */
    val silencePushes: SharedFlow<RoomSilencePush>

    /** 游戏中奖推流 */
    val gameWinPushes: SharedFlow<RoomGameWinPush>

    /** 房间活动 banner；失败时置为空列表 */
    fun loadActivityBanners() {
        viewModelScope.launch {
            // On failure the previous banners are replaced by an empty list, so a failed reload
            // hides banners that loaded before.
            when (val result = getBannerRepository().getBanners(5)) {
                is ApiResult.Success -> _activityBanners.value = result.data
                is ApiResult.Error -> {
                    LogUtils.w("房间活动 banner 加载失败 code=${result.code} msg=${result.message}", "房间-活动Banner")
                    _activityBanners.value = emptyList()
                }
            }
        }
    }

    private fun connectGateWaiting(waiting: Boolean) {
        if (waiting) {
            // A true call holds the loading state until a later false call releases it, so every
            // true needs a matching false.
            holdLoading()
        } else {
            releaseLoading()
        }
    }

    private fun connectGateStage(stage: RoomConnectStage?) {
        // Passing null clears the retry stage.
        _connectRetryStage.value = stage
    }

    private fun connectGateLoadMembers() {
        loadOnlineMembers()
    }

    private fun connectGateReconnect() {
        RtcManager.reconnect()
    }

    private fun connectGateRetryJoin() {
        // If no IMessageService is registered, getService gives null and the rejoin is skipped
        // without any error.
        RouterManager.getService(IMessageService::class.java)?.retryJoinRoomGroup(getRoomId())
    }

    /**
     * 礼物推送消费者 —— 依次取出队列中的 push 并 emit 到 [giftPushes]。
     */
    private fun emitGiftPushes() {
        viewModelScope.launch {
            // Pushes are emitted strictly one at a time in queue order; the next one is not taken
            // until the previous emit returns. The loop ends only when the channel is closed or
            // viewModelScope is cancelled.
            for (push in giftPushQueue) {
                _giftPushes.emit(push)
            }
        }
    }
}
