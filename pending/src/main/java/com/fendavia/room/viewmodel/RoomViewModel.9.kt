package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.request.BulletScreenRequest
import com.fendavia.room.data.model.response.BulletScreenInfoResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomLuckyBagEntrance
import com.fendavia.room.model.RoomMessageChannel
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private val roomRepository = RoomRepository()

    //在线成员
    private val _onlineMembers = MutableStateFlow<PageResult<ChatRoomMemberResponse>?>(null)

    //房间渠道弹幕发送成功后，发出发送时的房间 id
    private val _roomTextSent = MutableSharedFlow<Long>()

    //弹幕信息；拉取失败时为 null
    private val _bulletScreenInfo = MutableStateFlow<BulletScreenInfoResponse?>(null)
    val bulletScreenInfo: StateFlow<BulletScreenInfoResponse?> = _bulletScreenInfo.asStateFlow()

    //当前直播间红包入口：入口高亮的红包、活跃红包数量、是否加滑入动画
    private val _redPacketEntrance = MutableStateFlow(RoomLuckyBagEntrance())

    //当前直播间活跃红包列表
    private val _activeRedPackets = MutableStateFlow<List<CoinRedPacketInfo>>(emptyList())

    //弹幕发送请求进行中时为 `true`，防止重复发送
    private var bulletScreenRequesting = false

    //拉取房间在线成员列表；失败时提示错误
    private fun loadOnlineMembers() {
        viewModelScope.launch {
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
            when (val result = roomRepository.redPacketRoomList(roomId)) {
                is ApiResult.Success -> {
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
        // Both flows are replaced together, so the entrance count always matches the list size.
        _activeRedPackets.value = packets
        _redPacketEntrance.value = RoomLuckyBagEntrance(
            pickEntrancePacket(packets),
            packets.size,
            slideIn,
        )
    }

    fun refreshActiveRedPackets() {
        // A plain refresh never triggers the slide-in animation.
        loadActiveRedPacket()
    }

    //挑入口高亮对象：
    //  - 优先找已开抢的（remainingSeconds <= 0） → id 最大那个
    //  - 全部未开抢 → 倒计时最少者；平手取 id 大的
    private fun pickEntrancePacket(packets: List<CoinRedPacketInfo>): CoinRedPacketInfo? {
        // Packets with remainingSeconds() <= 0 take priority, and the one with the largest id is
        // chosen. Otherwise the shortest countdown wins, and negating the id breaks ties toward
        // the larger id. For example, countdowns (id 3, 5s), (id 7, 5s) and (id 9, 9s) pick id 7.
        // An empty list yields null.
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
        // Returning here when nothing was removed avoids re-emitting the entrance, which would
        // reset slideIn to false.
        if (next.size == prev.size) return  //列表里本来就没有，不动 entrance 状态
        publishEntrance(next, false)
    }

    //延迟 3 秒后查一次当前房间的上麦申请队列，非空则广播 `room_seat_apply` 点亮红点；
    //  仅 `canManageSeat` 时才发请求
    private fun checkPendingSeatApply() {
        viewModelScope.launch {
            delay(3000)
            // The room id is read after the delay, so leaving the room during those 3 seconds
            // makes it 0 and skips the request.
            val rid = CurrentRoomManager.roomId
            if (rid == 0L || !CurrentRoomManager.canManageSeat) return@launch
            when (val result = roomRepository.seatApplyList(rid)) {
                is ApiResult.Success -> {
                    if (result.data.isNotEmpty()) {
                        LogUtils.i(
                            "上麦队列有积压申请 roomId=$rid count=${result.data.size}，点亮红点",
                            "TencentIM",
                        )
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
        // The flag is set synchronously before launching, so a second call made before the request
        // finishes is dropped. Both result branches clear it.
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
                    // A MutableSharedFlow with no replay and no buffer drops this value when
                    // nothing is collecting.
                    if (channel == RoomMessageChannel.ROOM) _roomTextSent.emit(sentRoomId)
                }

                is ApiResult.Error -> {
                    bulletScreenRequesting = false
                    postError(result.message)
                }
            }
        }
    }

}
