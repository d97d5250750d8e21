/*
 * Decides when the guide popup for a room the user does not follow is due, as a pure state machine
 * where the caller supplies every timestamp and no timer runs. Up to three deadlines compete:
 * entry plus inRoom, earliest message plus afterChat, earliest mic plus afterMic, each config
 * value scaled by 1000 against the caller's clock. The caller calls start on entry, reports
 * messages and mic, polls isDue(now), and calls markShown after each display, which clears pending
 * events and retires the entry deadline.
 */
package com.fendavia.room.model

import com.fendavia.data.appnormal.resp.NotFollowingRoomPopupConfig

/**
 * 未关注房间引导弹框的展示节奏状态(纯状态机,不运行定时器)。
 *
 * - [start]:进房开始计时,只记一次"进入时刻"。
 * - [onMessageSent] / [onMicReady]:记下最早一次发消息/上麦的时刻。
 * - [dueAt]:三条线里最早到期的时刻;到点(`now >= dueAt`)且未达上限时 [isDue] 为 true。
 * - [markShown]:展示一次后由外部调用:次数 +1,待处理累积清空,进房定时失效。
 *
 * 上限:单次进房最多 [config].[NotFollowingRoomPopupConfig.perEntryLimit] 次([limitReached]),
 * 达到后 [onMessageSent]/[onMicReady] 不再记录,[isDue] 恒为 false。
 */
class RoomFollowGuideState(
    private val log: (String) -> Unit = {},
) {

    private var config: NotFollowingRoomPopupConfig = NotFollowingRoomPopupConfig()

    /** 已展示次数。 */
    private var shownCount: Int = 0

    /** 进房时刻;null = 尚未 [start]。 */
    private var enteredAt: Long? = null

    /** 最早一次发消息时刻;null = 尚无待处理。 */
    private var messageAt: Long? = null

    /** 最早一次上麦时刻;null = 尚无待处理。 */
    private var micAt: Long? = null

    /** true = 进房定时已消耗,不再触发。 */
    private var stayConsumed: Boolean = false

    /** 是否已展示过至少一次。 */
    val shown: Boolean get() = shownCount > 0

    /** 本次进房是否已达展示上限。 */
    val limitReached: Boolean get() = shownCount >= config.perEntryLimit

    /** 更新配置;配置相同则不变。 */
    fun updateConfig(value: NotFollowingRoomPopupConfig) {
        if (config == value) return
        config = value
    }

    /** 进房开始计时(幂等)。 */
    fun start(now: Long) {
        if (enteredAt != null) return
        enteredAt = now
    }

    /** 发送消息。只保留最早时刻;达到上限后不记录。 */
    fun onMessageSent(now: Long) {
        if (limitReached) return
        // Keeps the earliest time: sends at 5000 then 8000 leave 5000, so repeated sends never
        // push the deadline later.
        messageAt = minOf(messageAt ?: now, now)
    }

    /** 上麦。只保留最早时刻;达到上限后不记录。 */
    fun onMicReady(now: Long) {
        if (limitReached) return
        micAt = minOf(micAt ?: now, now)
    }

    /** 最早到期时刻;null = 无待处理累积。 */
    private val dueAt: Long?
        get() {
            val fromEnter = enteredAt
                ?.takeIf { !stayConsumed }
                ?.let { it + config.inRoom * 1000L }
            val fromMessage = messageAt?.let { it + config.afterChat * 1000L }
            val fromMic = micAt?.let { it + config.afterMic * 1000L }
            // With no pending source this yields null, so isDue stays false.
            return listOfNotNull(fromEnter, fromMessage, fromMic).minOrNull()
        }

    /** 当前是否到展示点。 */
    fun isDue(now: Long): Boolean {
        if (limitReached) return false
        val due = dueAt ?: return false
        return now >= due
    }

    /**
     * 展示一次后调用:次数 +1,累积清空,进房定时永久消耗。
     */
    fun markShown() {
        shownCount += 1
        stayConsumed = true
        messageAt = null
        micAt = null
        log("已展示 entry=$shownCount/${config.perEntryLimit}")
    }

    /** 彻底清零,包括展示次数。 */
    fun reset() {
        shownCount = 0
        enteredAt = null
        messageAt = null
        micAt = null
        stayConsumed = false
    }
}
