package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.anim.PagAudioUtils
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.request.EditChatRoomRequest
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.PlaylistItem
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import com.fendavia.rtc.RtcSignalLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 房间页 ViewModel。
 *
 * 职责：
 *  - [connect]：加入声网频道
 *  - [disconnect]：本地退房，清空缓存并释放声网（**不调用后端退房接口**）
 *  - [startPushMic] / [stopPushMic] / [muteMic] / [muteHearRoom]：本地音频推流
 *
 * 全程不直接操作 View，通过 StateFlow / SharedFlow 暴露状态。
 */
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private val roomRepository = RoomRepository()

    private val _roomDetail = MutableStateFlow<ChatRoomDetailResponse?>(null)
    internal val _roomPlay = MutableStateFlow<PlaylistItem?>(null)
    internal val _onlineMembers = MutableStateFlow<PageResult<ChatRoomMemberResponse>?>(null)

    /**
     * One slot of buffer lets tryEmit in onSignalLevel succeed without suspending. When the slot
     * is still full, tryEmit returns false and that level is dropped.
     */
    private val _micMuted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val _micModeEdited = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val _micHeatEdited = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val _rtcSignal = MutableSharedFlow<RtcSignalLevel>(extraBufferCapacity = 1)

    /** 当前是否已推流 */
    private var pushingMic = false
    private var micSettingRequesting = false
    private var allMicRequesting = false
    private var enterJob: Job? = null

    /**
     * 变更麦位模式：调用编辑房间接口，参数 seatType 0=免排麦、1=排麦。
     */
    fun updateMicMode(queue: Boolean) {
        // A roomId of 0 means no current room, so nothing is sent.
        if (roomId == 0L) return
        // The guard drops repeated taps while an edit is in flight; it is cleared after the result
        // is handled.
        if (micModeRequesting) return
        setMicModeRequesting(true)
        launchWithLoading {
            // For example, queue = true sends seatType 1, and false sends 0.
            val seatType = if (queue) 1 else 0
            val request = EditChatRoomRequest(
                roomId = roomId,
                seatType = seatType
            )
            when (val result = roomRepository.editChatRoom(request)) {
                is ApiResult.Success -> {
                    LogUtils.i("麦位模式已提交编辑 roomId=${roomId} seatType=$seatType")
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
            val seatHotStatus = if (enabled) 1 else 0
            val request = EditChatRoomRequest(
                roomId = roomId,
                seatHotStatus = seatHotStatus
            )
            when (val result = roomRepository.editChatRoom(request)) {
                is ApiResult.Success -> {
                    LogUtils.i("麦位热度已提交编辑 roomId=${roomId} seatHotStatus=$seatHotStatus")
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
        if (!RtcManager.isReady()) return false
        val token = MmkvAccountStore.agoraToken ?: return false
        // The channel is a non-blank channelId, else detail.roomId, else this ViewModel's roomId.
        // For example, channelId "" with detail.roomId 42 joins channel "42".
        val channel = detail.channelId
            ?.takeIf { it.isNotBlank() }
            ?: detail.roomId?.toString()
            ?: roomId.toString()
        val joined = RtcManager.joinChannel(token, channel)
        if (!joined) {
            postError("join rtc fail")
            return false
        }
        // The stored hear-mute choice is re-applied after joining. This only ever sets true; an
        // unmuted state is not pushed here.
        if (CurrentRoomManager.hearMuted) {
            RtcManager.hearMuted = true
        }
        // If RTC already reports connected, this returns false even though joinChannel succeeded,
        // so callers should not wait for onConnected.
        return !RtcManager.isConnected()
    }

    /** 当前登录用户 id */
    private fun myUserId(): Long = MmkvAccountStore.userId

    /** 开始本地推流 */
    fun startPushMic() {
        pushingMic = RtcManager.startPushVoice(MmkvAccountStore.agoraToken)
    }

    /** 停止本地推流 */
    fun stopPushMic() {
        // pushingMic is cleared only when stopPushVoice reports success.
        if (RtcManager.stopPushVoice()) pushingMic = false
    }

    /**
     * 闭麦/开麦。通过推流开关实现。
     */
    fun muteMic(muted: Boolean) {
        // This toggles the RTC push directly and leaves pushingMic unchanged.
        if (muted) RtcManager.stopPushVoice() else RtcManager.startPushVoice(MmkvAccountStore.agoraToken)
    }

    /**
     * 闭房听（屏蔽远端音频）/ 恢复收听。
     */
    fun muteHearRoom(muted: Boolean) {
        CurrentRoomManager.hearMuted = muted
        RtcManager.hearMuted = muted
        // Muting room audio also stops any PAG effect audio that is currently playing.
        if (muted) PagAudioUtils.stopPlayAudio()
    }

    /**
     * 麦序麦位面板本地闭麦/开麦。
     *
     * 通过调用麦位设置接口实现，接口成功后发射 _micMuted 事件供 UI 刷新状态。
     */
    fun updateMicStatus(muted: Boolean) {
        if (roomId == 0L) return
        if (micSettingRequesting) return
        setMicSettingRequesting(true)
        viewModelScope.launch {
            // micSettingRequesting is shared with syncOwnerMicSetting, so a request from either
            // one blocks the other until it returns.
            val result = roomRepository.micSetting(roomId, !muted, false)
            // The guard is cleared before the result is handled, so a suspended emit of _micMuted
            // cannot keep further requests blocked.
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
        // roomId is captured for the log before the state below is cleared.
        val leavingRoomId = roomId
        LogUtils.d(
            "首充礼包---退房或切房，清除首购数据并取消计时或查询 roomId=$leavingRoomId " +
                "cancelPendingRequest=${firstRechargeJob?.isActive == true}",
            "引导-首充"
        )
        // Pending jobs are cancelled before state is cleared, so a late result cannot repopulate a
        // room that was left.
        firstRechargeJob?.cancel()
        _firstRechargePackage.value = null
        stopFirstRechargeTracking()
        enterJob?.cancel()
        enterJob = null
        connectGate.stop()
        pushingMic = false
        CurrentRoomManager.clear()
        _roomDetail.value = null
        _onlineMembers.value = null
        _roomPlay.value = null
        autoPlayId = 0L
        autoPlaySettled = true
        lastAppliedSnapshots.clear()
        // RTC is released last, after all cached room state has been reset.
        RtcManager.release()
    }

    fun retryRoomConnect() {
        connectGate.retry()
    }

    override fun onConnected() {
        connectGate.onRtcConnected()
        // The gate learns of the connection first, then auto-play is attempted.
        tryAutoOpenPlay()
    }

    override fun onSignalLevel(level: RtcSignalLevel) {
        // tryEmit is used because this callback cannot suspend.
        _rtcSignal.tryEmit(level)
    }

}
