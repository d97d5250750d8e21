package com.fendavia.room.viewmodel

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomAdminSetPush
import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomCarPush
import com.fendavia.room.model.RoomFollowPush
import com.fendavia.room.model.RoomGameWinPush
import com.fendavia.room.model.RoomGiftPush
import com.fendavia.room.model.RoomSilencePush
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    /**
     * These flows have no replay or buffer, so emit suspends this dispatch until every current
     * collector takes the value, and a value emitted with no collector is lost.
     */
    private val _roomKickedOut = MutableSharedFlow<Unit>()
    /**
     * With an unlimited channel, trySend only fails once the channel is closed, so gift pushes are
     * never dropped for lack of space.
     */
    private val giftPushQueue = Channel<RoomGiftPush>(Channel.UNLIMITED)
    private val _playBetUpdates = MutableSharedFlow<Long>()
    private val _bulletScreenPushes = MutableSharedFlow<RoomBulletScreenPush>()
    private val _adminSetPushes = MutableSharedFlow<RoomAdminSetPush>()
    private val _followPushes = MutableSharedFlow<RoomFollowPush>()
    private val _carPushes = MutableSharedFlow<RoomCarPush>()
    private val _vipEntryPushes = MutableSharedFlow<RoomVipEntryPush>()
    private val _silencePushes = MutableSharedFlow<RoomSilencePush>()
    private val _gameWinPushes = MutableSharedFlow<RoomGameWinPush>()

    /** 按推送类型分发一条房间 IM 消息；没有被任何分支处理的消息记入日志。 */
    suspend fun dispatchRoomMessage(message: ImRoomMessage) {
        val root = pushRoot(message)
        // pushTypeOf runs only when a root was found. A null from either step sends the message to
        // the log with whatever type was resolved.
        val rootType = root?.let { pushTypeOf(it) }
        if (root == null || rootType == null) {
            logUnrecognizedPush(message, rootType)
            return
        }
        // This stays false when a branch's parser returns null, or when the type reaches the empty
        // else branch, and then the message is logged as unrecognized at the end.
        var handled = false
        when (rootType) {
        0, 1 -> {
            parseSeatChange(message, root)?.let {
                // A snapshot that acceptNewerSnapshot rejects is still marked handled, so a stale
                // snapshot is logged as dropped rather than as unrecognized.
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
                // Being kicked out (22) and being blacklisted (25) both end in the same
                // _roomKickedOut signal.
                _roomKickedOut.emit(Unit)
            }
        }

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
            // roomId is read before switching to Dispatchers.Default, so the parsed push is
            // checked against the room that was current when the message arrived, even if roomId
            // changes while parsing runs.
            val push = withContext(Dispatchers.Default) {
                parseGiftPush(message, root, expectRoomId)
            }
            push?.let {
                handled = true
                LogUtils.i("IM 房间消息已处理：主播收益更新 groupId=${message.groupId}", "TencentIM")
                giftPushQueue.trySend(it)
            }
        }

        // Type 7 counts as handled without parsing, so it is neither processed nor logged as
        // unrecognized. Type 49 below works the same way.
        7 -> {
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
                // Type 10 makes this client take the approved seat itself.
                takeSeat(seat)
                handled = true
            }
        }

        11 -> {
            parseSeatTypeChange(message, root)?.let {
                LogUtils.i("IM 房间消息已处理：上麦方式 seatType=${it.seatType}", "TencentIM")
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
                // The zero check keeps a push carrying user id 0 from matching when myUserId()
                // also returns 0. Only a push about this user touches the stored admin flag, and
                // only if its "admin" timestamp is accepted.
                if (it.userId != 0L && it.userId == myUserId) {
                    if (acceptNewerSnapshot("admin", it.timestamp)) {
                        CurrentRoomManager.updateRoomAdmin(it.isAdmin)
                    }
                }
                // Every admin push is emitted, whether or not it concerns this user.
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
                LogUtils.i("IM 房间消息已处理：麦位数量 seats=${it.seatCount} layout=${it.seatLayoutType}", "TencentIM")
                MyEvent.post("room_seat_layout_change", it)
                handled = true
            }
        }

        48 -> {
            parseCoinRedPacket(message, root, 48)?.let {
                LogUtils.i("IM 房间消息已处理：金币红包 id=$it，重拉房间红包 roomId=$roomId", "TencentIM")
                refreshActiveRedPackets()
                handled = true
            }
        }

        49 -> {
            handled = true
        }

        50, 52 -> {
            parseCoinRedPacket(message, root, 50, 52)?.let {
                LogUtils.i("IM 房间消息已处理：红包消失 type=$rootType id=$it，收掉入口那颗", "TencentIM")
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
                // Mic heat is on only when seatHotStatus is exactly 1. Any other value turns it
                // off.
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
            // While inReview is set, type 14 is marked handled without being parsed, so nothing is
            // emitted and nothing is logged as unrecognized.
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
        if (!handled) {
            logUnrecognizedPush(message, rootType)
        }
    }
}
