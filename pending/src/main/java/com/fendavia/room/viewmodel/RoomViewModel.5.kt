package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.PlayProtocol
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.PlaylistMapper
import com.fendavia.room.model.PlaylistItem
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 房间业务 ViewModel。
 */
class RoomViewModel(
    private val playRepository: PlayRepository,
) : BaseViewModel(), RtcEngineObserver {

    private val _roomPlay = MutableStateFlow<PlaylistItem?>(null)

    /** 进房自动拉起的玩法（已带上最终打开的 URL）。 */
    private val _autoOpenPlay = MutableSharedFlow<PlaylistItem>(extraBufferCapacity = 1)

    /** 进房自动拉起的目标 playId。 */
    private var autoPlayId: Long = 0L
    private var autoPlaySettled = false

    /** 取自动拉起用的 URL；小游戏需先取授权码并拼上平台参数，失败时返回 null。 */
    private suspend fun playUrlForAutoOpen(play: PlaylistItem): String? {
        if (play.protocol != PlayProtocol.XIAOYOU) {
            return play.url
        }
        // Only small games need the auth code; a failed fetch yields null and skips the auto-open.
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
        if (autoPlaySettled) return
        // In review mode auto-open is abandoned for good, not deferred.
        if (MmkvAccountStore.inReview) {
            autoPlaySettled = true
            return
        }
        // These checks return without settling, so a later call can still auto-open once RTC
        // connects or the play matches.
        if (!RtcManager.isConnected()) return
        val play = _roomPlay.value ?: return
        if (play.playId != autoPlayId) return
        // Settled is set before the launch, so a later trigger cannot emit twice; a failed URL
        // fetch is therefore never retried.
        autoPlaySettled = true
        viewModelScope.launch {
            val url = playUrlForAutoOpen(play) ?: return@launch
            _autoOpenPlay.emit(play.copy(url = url))
        }
    }

    private fun observeRoomMessages() {
        val service = RouterManager.getService(IMessageService::class.java)
        // Without the service no collection starts, and none is retried here.
        if (service == null) {
            LogUtils.w("IM 房间消息订阅失败：消息服务不可用", "TencentIM")
            return
        }
        LogUtils.i("IM 开始订阅房间消息 roomId=$roomId", "TencentIM")
        viewModelScope.launch {
            service.roomMessages.collect { onRoomMessage(it) }
        }
    }

    private fun observeImConnectivity() {
        val service = RouterManager.getService(IMessageService::class.java)
        if (service == null) {
            LogUtils.w("IM 连通性订阅失败：消息服务不可用", "TencentIM")
            return
        }
        viewModelScope.launch {
            service.connectionState.collect { onImConnectionState(it) }
        }
        viewModelScope.launch {
            service.loginState.collect { onImLoginState(it) }
        }
        viewModelScope.launch {
            service.kickedOffline.collect { onImKickedOffline(it) }
        }
    }
}
