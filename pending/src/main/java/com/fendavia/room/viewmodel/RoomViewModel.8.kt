package com.fendavia.room.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.model.RoomAdminSetPush
import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomCarPush
import com.fendavia.room.model.RoomFollowPush
import com.fendavia.room.model.RoomGameWinPush
import com.fendavia.room.model.RoomSilencePush
import com.fendavia.room.model.RoomUserEnterPush
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private val gson = Gson()

    private fun parseBulletScreen(message: ImRoomMessage, root: JsonObject): RoomBulletScreenPush? {
        val groupId = message.groupId
        // A blank groupId never counts as the lobby group, so a blank config value cannot match
        // messages that lack a groupId.
        val isAudienceLobbyCommonGroup = !groupId.isNullOrBlank() &&
            groupId == SystemConfigManager.txImCommonRoom.value
        // 严格模式：与当前主播房间同 groupId；与观众大厅通用群
        if (groupId != roomId.toString() && !isAudienceLobbyCommonGroup) return null
        // A malformed payload is dropped as null instead of throwing, and so is an unknown type or
        // blank text.
        val raw = runCatching { gson.fromJson(root, BulletScreenRaw::class.java) }
            .getOrNull() ?: return null
        val channel = RoomBulletScreenPush.channelOf(raw.type) ?: return null
        val text = raw.text?.takeIf { it.isNotBlank() } ?: return null
        // Payload values always win. Local account values fill gaps only when the sender is the
        // current user with a positive id, so other users never show our bubble, levels or tags.
        val bubble: String? = raw.bubbleImage?.takeIf { it.isNotBlank() }
            ?: raw.userId?.takeIf { it > 0L && it == myUserId() }?.let { myChatBubbleImage() }
        val userLevel = raw.userLevel
            ?: raw.userId?.takeIf { it > 0L && it == myUserId() }?.let { MmkvAccountStore.getUserLevel() }
        val anchorLevel = raw.anchorLevel
            ?: raw.userId?.takeIf { it > 0L && it == myUserId() }?.let { MmkvAccountStore.getAnchorLevel() }
        val mineSafe = raw.userId?.takeIf { it > 0L && it == myUserId() }
        val mineTags = mineSafe?.let { myTagLabels() }
        // The first element of myTagLabels() fills the admin tag and the second fills the level
        // label.
        val isAdminTag = raw.isAdminLevel ?: mineTags?.first
        val levelTag = raw.levelLabel ?: mineTags?.second
        // vipLevel is passed only when vip is true, and paidScreen is the inverse of free.
        return RoomBulletScreenPush(
            channel = channel,
            text = text,
            nickname = raw.nickname,
            gender = raw.gender,
            userId = raw.userId,
            chatBubbleImage = bubble,
            vipLevel = if (raw.vip == true) raw.vipLevel else null,
            userLevel = userLevel,
            anchorLevel = anchorLevel,
            isAdminLevel = isAdminTag,
            levelLabel = levelTag,
            paidScreen = !raw.free,
        )
    }

    private fun parseAdminSet(message: ImRoomMessage, root: JsonObject): RoomAdminSetPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, AdminSetRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 20) return null
        return RoomAdminSetPush(
            targetSetNickname = raw.nickname,
            targetSetUserId = raw.userId,
            targetSetGender = raw.gender,
            status = raw.status,
            timestamp = raw.timestamp,
        )
    }

    private fun parseFollow(message: ImRoomMessage, root: JsonObject): RoomFollowPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, FollowRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 98980001) return null
        return RoomFollowPush(
            nickname = raw.nickname,
            userId = raw.userId,
            gender = raw.gender,
            vipLevel = if (raw.vip == true) raw.vipLevel else null,
            userLevel = raw.userLevel,
            anchorLevel = raw.anchorLevel,
            isAdminLevel = raw.isAdminLevel,
            levelLabel = raw.levelLabel,
        )
    }

    private fun parseCar(message: ImRoomMessage, root: JsonObject): RoomCarPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, CarRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 12) return null
        val animation = raw.animation?.takeIf { it.isNotBlank() } ?: return null
        return RoomCarPush(
            userId = raw.userId,
            nickname = raw.nickname,
            animation = animation,
            avatar = raw.avatar?.takeIf { it.isNotBlank() },
        )
    }

    private fun parseVipEntry(message: ImRoomMessage, root: JsonObject): RoomVipEntryPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, VipEntryRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 98980002) return null
        // A vipLevel of zero or below blanks the animation but still emits the push, so the entry
        // is shown without playing anything.
        val animation = raw.animation?.takeIf { it.isNotBlank() && raw.vipLevel > 0 }.orEmpty()
        return RoomVipEntryPush(
            userId = raw.userId,
            vipLevel = raw.vipLevel,
            animation = animation,
            nickname = raw.nickname?.takeIf { it.isNotBlank() },
            avatar = raw.avatar?.takeIf { it.isNotBlank() },
            wealthLevel = raw.wealthLevel,
        )
    }

    /** 房间内游戏胜利播报（type=14，groupId 为房间号）。 */
    private fun parseGameWin(message: ImRoomMessage, root: JsonObject): RoomGameWinPush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, GameWinRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 14) return null
        val u = raw.userInfo
        return RoomGameWinPush(
            userId = u?.id ?: 0L,
            nickname = u?.nickname,
            avatar = u?.avatar?.takeIf { it.isNotBlank() },
            userLevel = u?.userLevel,
            anchorLevel = u?.anchorLevel,
            isAdminLevel = u?.isAdminLevel,
            levelLabel = u?.levelLabel,
            vipLevel = u?.takeIf { it.vip == true }?.vipLevel,
            gender = u?.gender,
            gameName = raw.gameName?.trim()?.takeIf { it.isNotEmpty() },
            winCoin = raw.winCoin ?: 0L,
        )
    }

    private fun parseSilence(message: ImRoomMessage, root: JsonObject): RoomSilencePush? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, SilenceRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 21) return null
        // Only silence messages with status true are emitted; lifting a silence produces nothing.
        if (!raw.status) return null
        return RoomSilencePush(nickname = raw.nickname, userId = raw.userId, gender = raw.gender)
    }

    private val _onlineMembers = MutableStateFlow(PageResult<ChatRoomMemberResponse>())
    /**
     * replay = 1 hands the latest entry to a collector that subscribes late. The extra slot lets
     * one more emit go through without suspending.
     */
    private val _memberEnters = MutableSharedFlow<RoomUserEnterPush>(
        replay = 1,
        extraBufferCapacity = 1,
    )

    private fun parseMemberChange(message: ImRoomMessage, root: JsonObject): MemberChangeRaw? {
        if (message.groupId != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, MemberChangeRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 3) return null
        return raw
    }

    private suspend fun onMemberChange(raw: MemberChangeRaw) {
        // The member page is replaced before the updateType check, so every member change
        // refreshes the list, not only entries.
        raw.memberList?.let { _onlineMembers.value = it }
        if (raw.updateType != 1) return

        // A blank nickname falls back to the first listed member. The avatar is matched by id, so
        // it can be null even when a name was found.
        val entering = raw.nickname?.takeIf { it.isNotBlank() } ?: raw.memberList?.list?.firstOrNull()?.nickname
        if (entering != null) {
            val avatar = raw.memberList?.list?.firstOrNull { it.id == raw.userId }?.avatar
            _memberEnters.emit(
                RoomUserEnterPush(
                    userId = raw.userId,
                    nickname = entering,
                    avatar = avatar
                )
            )
        }
    }

    private fun parseKickOut(message: ImRoomMessage, root: JsonObject): KickOutRaw? {
        val g = message.groupId
        // Messages without a groupId are also accepted here. The roomId check below is what ties
        // them to this room.
        if (!g.isNullOrBlank() && g != roomId.toString()) return null
        val raw = runCatching { gson.fromJson(root, KickOutRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 22) return null
        // A roomId of 0 is rejected, so a payload that lacks roomId cannot match an unset room.
        if (roomId == 0L || raw.roomId != roomId) return null
        return raw
    }

    /**
     * Type 25 is parsed with the same shape as a kick-out and gets the same roomId check.
     */
    private fun parseBlackUser(message: ImRoomMessage, root: JsonObject): KickOutRaw? {
        val g = message.groupId
        // 只处理不带 groupId 的消息
        if (!g.isNullOrBlank()) return null
        val raw = runCatching { gson.fromJson(root, KickOutRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != 25) return null
        if (roomId == 0L || raw.roomId != roomId) return null
        return raw
    }

    private companion object {
        val CODES_FORCE_EXIT: Set<Int> = setOf(9001, 9002, 9101, 9103, 9202, 9203, 9302, 9303)
    }
}
