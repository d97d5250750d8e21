/*
 * Holds the one room the user is in: its id, the detail written by updateDetail, and per-room
 * guide and mute state. enter and clear both drop the detail, empty GiftPanelMemory and post one
 * change event, so updateDetail must run again after each enter. The update methods swap detail
 * for modified copies, and every read property is worked out from the current detail when it is
 * called, with defaults while detail is null.
 */
package com.fendavia.room.manager

import com.google.gson.JsonParser
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.anim.PagAudioUtils
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.orDefault
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.data.cache.GiftPanelMemory
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.model.RoomFollowGuideState
import com.fendavia.room.model.RoomPlayInducementState

/**
 * 当前所在房间（单房间模型：同一时刻只进一个房间）。
 *
 * 进房走 [enter]，离开走 [clear]。
 */
object CurrentRoomManager {

    private const val SEAT_TYPE_APPLY = 1

    /** 0=关闭 1=开启（对应 ChatRoomDetailResponse.seatHotStatus）。 */
    private const val SEAT_HOT_OFF = 0
    /**
     * Only SEAT_HOT_OFF counts as off in micHeatEnabled, so a null detail or any status other than
     * 0 reads as enabled.
     */
    private const val SEAT_HOT_ON = 1

    /** 当前房间 id。0=未进房。 */
    var roomId: Long = 0L
        private set

    /** 房间详情。 */
    private var detail: ChatRoomDetailResponse? = null

    /**
     * The lambda reads hearMuted each time PAG audio asks, so later writes by enter, clear or
     * callers apply without registering again.
     */
    init {
        // PAG 动画音频按收听静音状态决定是否出声
        PagAudioUtils.setMuteHear { hearMuted }
    }

    /** 关注引导状态，切换房间时重置。 */
    val followGuideState = RoomFollowGuideState { key ->
        LogUtils.d("关注引导---roomId=$roomId $key", tag = "引导-关注")
    }

    /** 试玩引导状态，切换房间时重置。 */
    val playInducementState = RoomPlayInducementState()

    /** 麦位热力是否开启（无详情时视为开启）。 */
    val micHeatEnabled: Boolean
        get() = detail?.seatHotStatus != SEAT_HOT_OFF

    /** 进房。 */
    fun enter(roomId: Long) {
        // Entering the same id again keeps hearMuted and both guide states, and only a different
        // id resets them; detail and the gift panel cache are cleared in both cases.
        if (roomId != this.roomId) {
            hearMuted = false
            followGuideState.reset()
            playInducementState.reset()
        }
        this.roomId = roomId
        detail = null
        GiftPanelMemory.clear()
        notifyChanged()
    }

    /** 写入房间详情。 */
    fun updateDetail(detail: ChatRoomDetailResponse?) {
        this.detail = detail
    }

    /** 本地修改上麦方式。 */
    fun updateSeatType(seatType: Int) {
        // Like the other local updates, this copies only an existing detail; calls made before
        // updateDetail leave detail null and are lost.
        detail = detail?.copy(seatType = seatType)
    }

    /** 本地修改麦位热力开关。 */
    fun updateMicHeat(enabled: Boolean) {
        detail = detail?.copy(seatHotStatus = if (enabled) SEAT_HOT_ON else SEAT_HOT_OFF)
    }

    /** 本地同步自己是否为房管。 */
    fun updateRoomAdmin(isAdmin: Boolean) {
        detail = detail?.copy(roomAdmin = isAdmin)
    }

    /** 更新宝箱等级 + 进度；为 null 的一项保持原值。 */
    fun updateCrownLevel(level: Int?, progress: Int?) {
        val d = detail ?: return
        // Both null changes nothing; level 3 with progress null sets crownLevel to 3 and keeps the
        // old crownNextProgress.
        if (level == null && progress == null) return
        detail = d.copy(
            crownLevel = level ?: d.crownLevel,
            crownNextProgress = progress ?: d.crownNextProgress,
        )
    }

    /** 更新贵族专属麦数量。 */
    fun updateCrownSeatCount(count: Int) {
        detail = detail?.copy(crownSeatCount = count)
    }

    /** 贵族专属麦数量。无详情时为 null。 */
    val crownSeatCount: Int?
        get() = detail?.crownSeatCount

    /** 当前宝箱等级。 */
    val crownLevel: Int?
        get() = detail?.crownLevel

    /** 当前宝箱进度。 */
    val crownNextProgress: Int?
        get() = detail?.crownNextProgress

    /** 是否静音收听（供 PAG 动画音频读取），切换房间或离开时重置。 */
    var hearMuted: Boolean = false

    /** 离开房间：清状态 + 缓存 + 通知观察者。 */
    fun clear() {
        // Unlike enter, the guide states and hearMuted are reset here without comparing ids.
        roomId = 0L
        followGuideState.reset()
        playInducementState.reset()
        detail = null
        hearMuted = false
        GiftPanelMemory.clear()
        notifyChanged()
    }

    private fun notifyChanged() {
        // Observers get the same event for enter and clear, with no payload, and read the new
        // state from this object.
        MyEvent.post("room_context_changed")
    }

    /** 房间公告。 */
    val notice: String get() = detail?.notifications ?: ""

    /** 系统欢迎语：systemMsg JSON 中的 notice 字段，缺失或解析失败时为空串。 */
    val systemWelcome: String
        get() = runCatching {
            // Blank or missing systemMsg gives the empty string. Malformed JSON, a root that is
            // not an object, or a missing or null notice throws inside runCatching and also ends
            // as the empty string.
            detail?.systemMsg?.takeIf { it.isNotBlank() }?.let {
                JsonParser.parseString(it).asJsonObject.get("notice").asString
            }
        }.getOrNull() ?: ""

    /** 房主 userId。 */
    val hostUserId: Long get() = detail?.userId.orDefault()

    /** 房主昵称。 */
    val hostNickname: String? get() = detail?.nickname

    /** 房间标题。 */
    val roomTitle: String? get() = detail?.roomTitle

    /** 房间封面。 */
    val roomCover: String? get() = detail?.roomCover

    /** 房间头像。 */
    val roomAvatar: String? get() = detail?.avatar

    /** 是否需要密码进房。 */
    val needPassword: Boolean get() = !detail?.pwd.isNullOrBlank()

    /** 麦位布局类型。 */
    val seatLayoutType: Int? get() = detail?.seatLayoutType

    /** 上麦是否需要申请。 */
    val needApplySeat: Boolean get() = detail?.seatType == SEAT_TYPE_APPLY

    /** 是否为自己的房间。 */
    val isMyRoom: Boolean get() = hostUserId != 0L && hostUserId == MmkvAccountStore.userId

    /** 可管麦：房主或房管。 */
    val canManageSeat: Boolean get() = isMyRoom || (detail?.roomAdmin == true)

    /** 房间标签标题。 */
    val roomLabelTitle: String? get() = detail?.labelTitle

    /** 房间标签 id。 */
    val roomLabelId: Long? get() = detail?.labelId

}
