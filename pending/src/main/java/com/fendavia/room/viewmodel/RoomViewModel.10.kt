package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomCarPush
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import com.fendavia.rtc.RtcEngineObserver
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** 房间页 ViewModel。 */
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private val gson = Gson()

    /**
     * With no replay, pushes emitted while nothing collects are lost. A slow collector keeps at
     * most 8 pending pushes, the oldest being dropped, so emit never suspends.
     */
    private val _carPushes = MutableSharedFlow<RoomCarPush>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private var followRequesting = false

    /** 发送房间弹幕（走腾讯 IM 房间群）。 */
    fun sendRoomTextViaIm(content: String) {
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
        // A zero user id becomes null, so Gson leaves the field out, just as it does with a blank
        // nickname.
        val userId = MmkvAccountStore.getUserId().takeIf { it != 0L }
        // 气泡仅取动画图；等级取本地账户数据
        val chatBubbleImage = myChatBubbleImage()
        val wealthLevel = MmkvAccountStore.getUserLevel()
        val charmLevel = MmkvAccountStore.getAnchorLevel()
        val vipBroadcast = MmkvAccountStore.getVip()
        // vipLevel is null for non-VIP users. The paired flag is then null too, and both fields
        // drop out of the JSON.
        val vipLevel = if (vipBroadcast) MmkvAccountStore.getVipLevel() else null
        val (roleLevel, levelLabel) = myTagLabels()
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
        // The room id is captured before sending, so the success handler records the message under
        // the room it was sent to even if roomId changes before the callback arrives.
        val sentRoomId = roomId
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
        // A second call while a request is in flight is dropped, not queued. The finally block
        // clears the flag on failure too.
        if (userId == 0L || followRequesting) return
        followRequesting = true
        launchWithLoading {
            try {
                repository.followApi<FollowUpdateResponse>(follow, userId)
                userId.positiveOrNull()?.let(followingUserIdsFlow::add)
                // Only a follow is broadcast. An unfollow sends nothing to the room group.
                if (follow) sendFollowBroadcast()
            } catch (exception: Exception) {
                postError(friendlyThrowableMessage(exception, "关注失败，请稍后重试"))
            } finally {
                followRequesting = false
            }
        }
    }

    private fun sendFollowBroadcast() {
        val messageService = RouterManager.getService(IMessageService::class.java)
            ?: run {
                LogUtils.w("IM 关注广播跳过：消息服务不可用", TAG)
                return
            }
        val nickname = MmkvAccountStore.nicknameFlow.value?.takeIf { it.isNotBlank() }
        val gender = RouterManager.getService(ILoginService::class.java)?.getGender()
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
        // The result is discarded. Only the read of the cached bubble matters.
        myChatBubbleImage()
    }

    /** 自己的气泡动画图，空白时为 null。 */
    private fun myChatBubbleImage(): String? {
        val animation = MyInfoStore.cachedChatBubble()?.animation
        return animation?.takeIf { it.isNotBlank() }
    }

    /**
     * Without a cached header, both labels are null.
     */
    private fun myTagLabels(): Pair<Int?, String?> =
        MyInfoStore.cachedHeader()?.let { it.adminLevel to it.levelLabel } ?: null to null

    /** 已广播过座驾的房间，防止重复广播。 */
    private var carBroadcastRoomId = 0L

    private var vipEntryBroadcastRoomId = 0L

    /** 每个房间只广播一次座驾。 */
    fun broadcastCarIntoRoom() {
        if (roomId == 0L || carBroadcastRoomId == roomId) return
        val carUrl = MmkvAccountStore.getCarAnimationUrl() ?: return

        LogUtils.d("IM 座驾广播准备发送 roomId=$roomId animation=$carUrl")
        // The room is marked before the coroutine starts, so repeated calls while it is suspended
        // send nothing more. The mark stays even if the send is skipped or fails, so that room
        // gets no retry.
        carBroadcastRoomId = roomId
        val userId = myUserId()
        viewModelScope.launch {
            val profile = resolveMyBroadcastProfile()
            // The local car push is emitted before any IM check, so the user's own car animation
            // shows even when the message service is missing or the group is never joined.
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
            // Suspends until a joined room id passes isRoomGroupJoinedFor. If none ever does, the
            // coroutine waits until viewModelScope is cancelled.
            messageService.roomGroupJoined().first { currentRoomId ->
                isRoomGroupJoinedFor(currentRoomId)
            }
            // The user may have switched rooms while waiting, so the message is only sent if this
            // is still the current room.
            if (CurrentRoomManager.roomId != roomId) return@launch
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
        // The level falls back from the cached header to the account store to 0. The broadcast is
        // still sent at level 0.
        val vipLevel = ui?.vipLevel ?: MmkvAccountStore.getVipLevel() ?: 0
        vipEntryBroadcastRoomId = roomId
        val userId = myUserId()
        viewModelScope.launch {
            sendVipEntryBroadcast(vipLevel = vipLevel, userId = userId)
        }
    }

    /** 昵称或头像缺失时先刷新资料再取；等级无效时用本地账户等级。 */
    private suspend fun resolveMyBroadcastProfile(): MyBroadcastProfile {
        var ui = MyInfoStore.cachedHeader()
        // Only a blank nickname or avatar triggers a refresh. A level of 0 or below instead falls
        // back to the local account level.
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
        viewModelScope.launch {
            loadEnvConfig()
        }
    }

    private companion object {
        const val TAG = "TencentIM"
    }
}
