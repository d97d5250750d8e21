package com.fendavia.room.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomAllMicStatusPush
import com.fendavia.room.model.RoomCrownSeatCountPush
import com.fendavia.room.model.RoomGiftPush
import com.fendavia.room.model.RoomMicStatusPush
import com.fendavia.room.model.RoomSeatApplyPush
import com.fendavia.room.model.RoomSeatChangePush
import com.fendavia.room.model.RoomSeatHotStatusPush
import com.fendavia.room.model.RoomSeatInvitePush
import com.fendavia.room.model.RoomSeatLayoutPush
import com.fendavia.room.model.RoomSeatLockPush
import com.fendavia.room.model.RoomSeatTypeChangePush
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

// This file shows part of the class RoomViewModel. This part holds the private helpers that
// decode and validate incoming room push messages and the check that drops stale snapshots.
// Members of the class that this part uses but that are declared elsewhere:
//   private val CODES_FORCE_EXIT: Set<Int>
//   val roomId: Long
//   private class AllMicStatusRaw
//   private class CoinRedRaw
//   private class CrownSeatCountRaw
//   private class MicStatusRaw
//   private class PlayBetUpdateRaw
//   private class SeatApplyRaw
//   private class SeatApprovedRaw
//   private class SeatChangeRaw
//   private class SeatHotStatusRaw
//   private class SeatInviteRaw
//   private class SeatLayoutRaw
//   private class SeatLockRaw
//   private class SeatTypeChangeRaw
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    /**
     * IM type 65：皇冠位数量变化，由 [applyCrownSeatCount] 发出。
     */
    private val _crownSeatCountPushes = MutableSharedFlow<RoomCrownSeatCountPush>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val gson = Gson()

    /** 每种快照流最近一次已应用的时间戳。 */
    private val lastAppliedSnapshots = mutableMapOf<String, Long>()

    // ---- 房间 IM 推送解析 ----

    private fun pushRoot(message: ImRoomMessage): com.google.gson.JsonObject? = runCatching {
        // Text that is not JSON, or JSON that is not an object, gives null instead of throwing.
        JsonParser.parseString(message.text).asJsonObject
    }.getOrNull()

    private fun pushTypeOf(root: com.google.gson.JsonObject): Int? = runCatching {
        // A missing type gives null. A type that is not a number throws inside runCatching and
        // also gives null.
        root.get("type")?.asInt
    }.getOrNull()

    private fun logUnrecognizedPush(message: ImRoomMessage, type: Int?) {
        // The body is cut to 300 characters to keep log lines bounded.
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
        // A stream with no entry yet counts as 0, so its first positive timestamp is always
        // accepted.
        val last = lastAppliedSnapshots[stream] ?: 0L
        // Timestamps from 1 up to but not including the last applied one are dropped as stale. A
        // timestamp equal to the last one is still accepted, and one of 0 or below is accepted
        // without changing the map. Example: with last = 100, ts 50 is dropped, ts 100 and ts 0
        // pass with last still 100, and ts 120 passes and becomes the new last.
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
        // Unlike invite, apply and approval, a gift push without a group ID is rejected.
        val msgRoomId = message.groupId ?: return null
        if (msgRoomId != expectRoomId.toString()) return null
        val push = runCatching {
            // A field of the wrong JSON shape makes fromJson throw, which becomes null here.
            gson.fromJson(root, RoomGiftPush::class.java)
        }.getOrNull() ?: return null
        if (push.type != 6) return null
        val giveMsgRoomId = push.giftGiveRespVO?.giftGiveMessage?.roomId
        // The nested roomId is checked only when present, so a gift without one still passes.
        if (giveMsgRoomId != null && giveMsgRoomId != expectRoomId) return null
        return push
    }

    private fun parseSeatChange(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatChangePush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatChangeRaw::class.java)
        }.getOrNull() ?: return null
        // Only types 0 and 1 are seat changes, and an empty seat list carries nothing to apply.
        if (raw.type != 0 && raw.type != 1) return null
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
        // A missing seatList is treated as empty, and so is rejected.
        val seats = raw.seatList ?: emptyList()
        if (seats.isEmpty()) return null
        return RoomSeatLayoutPush(
            seatLayoutType = raw.seatLayoutType,
            seatList = seats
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
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, CoinRedRaw::class.java)
        }.getOrNull() ?: return null
        // If no types are passed, nothing ever matches.
        if (raw.type !in types) return null
        // An id of 0 counts as no packet.
        return raw.id.takeIf { it != 0L }
    }

    private fun parseSeatTypeChange(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatTypeChangePush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatTypeChangeRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 11) return null
        val st = raw.seatType ?: return null
        // Only seat types 0 and 1 are accepted.
        if (st != 0 && st != 1) return null
        return RoomSeatTypeChangePush(st)
    }

    /** IM type 63：座位热度状态，仅接受 0/1 */
    private fun parseSeatHotStatus(
        message: ImRoomMessage,
        root: com.google.gson.JsonObject
    ): RoomSeatHotStatusPush? {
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
        // playBet wins when present. Otherwise content is trimmed and parsed, so " 100 " gives 100
        // and text that is not a number gives null.
        val value = raw.playBet
            ?: raw.content?.trim()?.toLongOrNull()
            ?: return null
        if (value < 0L) return null
        // This check runs only after the value is validated, so a malformed or negative payload
        // never advances the stored timestamp and cannot cause later valid pushes to be dropped.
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
        // With no stored count, previous is 0, so a first push of 0 is skipped and emits no event.
        val previous = CurrentRoomManager.getCrownSeatCount() ?: 0
        if (count == previous) {
            LogUtils.i("IM 房间消息跳过：皇冠位数量未变 count=$count", "TencentIM")
            return
        }
        LogUtils.i("IM 房间消息已处理：皇冠位数量 count=$count previous=$previous", "TencentIM")
        // The manager is updated before emitting, so collectors that read it see the new count.
        CurrentRoomManager.updateCrownSeatCount(count)
        // tryEmit never suspends. With replay 0, the push is lost if nobody is collecting. With a
        // buffer of 8 and DROP_OLDEST, a slow collector loses the oldest pending counts.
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
        // 0 is a valid count; only negative counts are rejected.
        if (count < 0) return null
        return count
    }

    private fun parseSeatLock(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomSeatLockPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatLockRaw::class.java)
        }.getOrNull() ?: return null
        val locked = when (raw.type) {
            // Type 18 locks the seat and type 19 unlocks it.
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
        // This runs only when there is no group ID, so the body roomId must then match this room.
        if (msgRoomId == null && raw.roomId != roomId) return null
        // The global type 5 needs only micStatus. The userId and seatNo checks below apply to type
        // 2 alone.
        if (isGlobal) {
            val globalMic = raw.micStatus ?: return null
            return RoomMicStatusPush(
                micStatus = globalMic,
                isOwnerOperation = true,
                type = raw.type
            )
        }
        val targetMic = raw.micStatus ?: return null
        // A per-seat change needs a positive userId and a seat number of 0 or more.
        if (raw.userId <= 0L || raw.seatNo < 0) return null
        return RoomMicStatusPush(
            targetUserId = raw.userId,
            seatNo = raw.seatNo,
            micStatus = targetMic,
            isOwnerOperation = raw.isOwner,
            type = raw.type
        )
    }

    /**
     * type=51 全员开关麦。
     *
     * 仅接受群 ID 与 [roomId] 一致的消息。
     */
    private fun parseAllMicStatus(message: ImRoomMessage, root: com.google.gson.JsonObject): RoomAllMicStatusPush? {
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
        if (msgRoomId != null && msgRoomId != roomId.toString()) return null
        val raw = runCatching {
            gson.fromJson(root, SeatInviteRaw::class.java)
        }.getOrNull() ?: return null
        if (raw.type != 4) return null
        // No group ID, so the body roomId must equal this room.
        if (msgRoomId == null && raw.roomId != roomId) return null
        // Requires a positive recordId and a seat number of 0 or more.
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
        if (raw.seatNo < 0) return null
        return raw.seatNo
    }
}
