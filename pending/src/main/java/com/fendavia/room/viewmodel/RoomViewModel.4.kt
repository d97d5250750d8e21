package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.RoomDetailCache
import com.fendavia.room.data.local.PlayRecentPrefs
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.PlaylistMapper
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.RoomConnectGate
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    // 进房详情解析出的自动打开游戏 id（无则 0）
    private var autoPlayId = 0L
    private var enterJob: Job? = null
    private var firstRechargeJob: Job? = null

    private val roomRepository = RoomRepository()
    private val playRepository = PlayRepository()
    // 进房首充礼包数据，每次进房清空
    private val _firstRechargePackage = MutableStateFlow<FirstPurchaseResp?>(null)

    private val _roomDetail = MutableStateFlow<ChatRoomDetailResponse?>(null)

    // 房间当前的游戏（无则 null）。由进房详情 playId（labelId==2）后台解析。
    private val _roomPlay = MutableStateFlow<PlaylistItem?>(null)

    // 自动打开游戏的一次性事件，携带已取得的游戏 URL。
    private val _autoOpenPlay = MutableSharedFlow<PlaylistItem>(extraBufferCapacity = 1)

    // 自动打开游戏是否已有结论（无游戏或解析失败时为 true）
    private var autoPlaySettled = true

    /**
     * The one-slot buffer lets emit return without waiting on a slow collector; with no collector
     * the event is dropped.
     */
    private val _roomForcedExit = MutableSharedFlow<String>(extraBufferCapacity = 1)
    private val _roomEnterRetry = MutableSharedFlow<String>(extraBufferCapacity = 1)
    private val _roomPasswordWrong = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    // 进房连接闸门：进房详情返回后启动。
    val connectGate = RoomConnectGate(viewModelScope)

    fun enterRoom(roomId: Long, pwd: String) {
        // 进新房前清掉上一房间残留的玩法，避免误触上一个游戏
        _roomPlay.value = null
        // 重置自动打开游戏状态
        autoPlayId = 0L
        autoPlaySettled = true
        // 每次开房都重置首充状态：取消旧请求、清空数据、停止计时，避免上一个房间的首充数据跨房残留
        LogUtils.d("首充礼包---开始进房，清除旧首购数据 roomId=$roomId cancelPendingRequest=${firstRechargeJob?.isActive == true}", "引导-首充")
        // Cancel before clearing, so a late response from the previous room's query cannot refill
        // the package.
        firstRechargeJob?.cancel()
        _firstRechargePackage.value = null
        stopFirstRechargeTracking()
        // 开房拉一次房间引导配置
        AppViewModel.getInstance().refreshRoomChatPopupConfig()
        enterJob = launchWithLoading {
            val result = roomRepository.chatRoomDetail(roomId, pwd)
            when (result) {
                is ApiResult.Success -> {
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
                    scheduleFirstRechargePackageQuery(roomId)
                }
                is ApiResult.Error -> {
                    // Force-exit codes are checked first, then 434 for a wrong password; every
                    // other error becomes a retry prompt.
                    if (result.code in CODES_FORCE_EXIT) {
                        _roomForcedExit.emit(result.message)
                    } else if (result.code == 434) {
                        // 密码错误单独通知
                        _roomPasswordWrong.emit(Unit)
                    } else {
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
        // A playId counts only when it is positive and labelId is 2; otherwise it is treated as no
        // play.
        val playId = detail.playId?.takeIf { it > 0 && detail.labelId == 2L }
        autoPlayId = playId ?: 0L
        // Only a pending, valid play leaves this false; a missing or rejected playId counts as
        // settled at once.
        autoPlaySettled = playId == null
        if (playId == null || MmkvAccountStore.inReview) return  // 审核账号不解析
        val rid = roomId
        viewModelScope.launch {
            val play = resolvePlay(playId)
            // The room id was captured before the suspend; a zero or changed id means the user
            // left or switched rooms, so the result belongs to another room and is dropped.
            if (roomId == 0L || roomId != rid) return@launch       // 已退房/切房，丢弃过期结果
            if (play == null) {
                autoPlaySettled = true                             // 解析失败 → 不再自动打开
                return@launch
            }
            _roomPlay.value = play
            tryAutoOpenPlay()                                      // 尝试自动打开
        }
    }

    /** 引导语「去玩」入口：解析 [playId] 为 [PlaylistItem]，取得游戏 URL 后发出自动打开事件。解析失败静默。 */
    fun openGuidancePlay(playId: Long) {
        // Non-positive ids are ignored without a request.
        if (playId <= 0L || MmkvAccountStore.inReview) return      // 审核账号不处理
        val rid = roomId
        viewModelScope.launch {
            val play = resolvePlay(playId) ?: return@launch        // 解析失败 → 静默
            if (roomId == 0L || roomId != rid) return@launch       // 已退房/切房，丢弃过期结果
            // 取自动打开用的游戏 URL
            val url = playUrlForAutoOpen(play) ?: return@launch
            // 记录最近玩过的游戏
            PlayRecentPrefs.record(play.playId)
            // Only a play with a resolved URL is emitted, carried in a copy of the item.
            _autoOpenPlay.emit(play.copy(url = url))
        }
    }

    /** 解析 [playId] 为 [PlaylistItem]：先查缓存，未命中再拉 hot_pool 列表按 playId 匹配。 */
    private suspend fun resolvePlay(playId: Long): PlaylistItem? {
        // 读缓存放到 IO 线程
        withContext(Dispatchers.IO) { resolvePlayCached() }?.let { list ->
            PlaylistMapper.findPlay(list, playId)?.let { return it }
        }
        // Reached on a cache miss, or when the cached list has no entry for this playId.
        return when (val res = playRepository.hotPool()) {
            is ApiResult.Success -> {
                // 处理拉到的列表，放到 IO 线程
                withContext(Dispatchers.IO) { resolvePlayResult(res) }
                // Matches against the fresh list; returns null if the pool has no such playId.
                PlaylistMapper.findPlay(res.data, playId)
            }
            is ApiResult.Error -> {
                LogUtils.w("游戏---玩法解析失败 playId=$playId：${res.message}", "引导-游戏")
                null
            }
        }
    }

}
