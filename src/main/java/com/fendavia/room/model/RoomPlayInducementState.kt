/*
 * Tracks how long one user has stayed in a room, to decide when an inducement popup is due. start
 * records the first entry time for each user and also counts as an interaction, and onInteraction
 * refreshes the idle clock. isDue needs all of these: not yet consumed, a positive dailyLimit, the
 * configured stay elapsed and at least IDLE_MS since the last interaction. markShown sets
 * consumed, so isDue stays false until reset runs or start gets a different userId.
 */
package com.fendavia.room.model

import com.fendavia.data.appnormal.resp.InactiveUserPopupConfig

/**
 * 房间玩诱导的停留计时状态。这里只记录“本轮已停留多久”和“本轮是否已经触发”，
 * 接口返回的业务字段统一由 [InactiveUserPopupConfig] 转存进来。
 */
class RoomPlayInducementState {
    private val defaultConfig = InactiveUserPopupConfig(300, 1)

    private var userId: Long = 0L
    private var enteredAt: Long? = null
    private var lastInteractionAt: Long = 0L
    private var config: InactiveUserPopupConfig = defaultConfig

    /** 本轮是否已经展示过。 */
    var consumed: Boolean = false
        private set

    val hasStarted: Boolean
        get() = enteredAt != null

    val dailyLimit: Int
        get() = config.dailyLimit.coerceAtLeast(0)

    /**
     * Converts inRoom seconds to milliseconds, so inRoom 5 gives 5000 ms; a negative value becomes
     * 0.
     */
    private val stayMs: Long
        get() = config.inRoom.coerceAtLeast(0) * 1_000L

    fun updateConfig(value: InactiveUserPopupConfig?) {
        config = value ?: defaultConfig
    }

    fun start(userId: Long, now: Long) {
        // A different userId wipes all state, including config, so updateConfig must be called
        // again after switching users.
        if (this.userId != userId) {
            reset()
            this.userId = userId
        }
        if (enteredAt == null) enteredAt = now
        onInteraction(now)
    }

    fun onInteraction(now: Long) {
        lastInteractionAt = now
    }

    fun isDue(now: Long): Boolean {
        val startedAt = enteredAt ?: return false
        return !consumed &&
            dailyLimit > 0 &&
            now - startedAt >= stayMs &&
            now - lastInteractionAt >= IDLE_MS
    }

    fun markShown() {
        consumed = true
    }

    fun timingDescription(now: Long): String {
        val startedAt = enteredAt ?: return "计时未启动"
        val stayedMs = (now - startedAt).coerceAtLeast(0L)
        val idleMs = (now - lastInteractionAt).coerceAtLeast(0L)
        val remainingMs = (stayMs - stayedMs).coerceAtLeast(0L)
        // The remaining time rounds up, so 1500 ms left shows as 2s.
        return "已停留=${stayedMs / 1000L}s 触发时长=${stayMs / 1000L}s " +
            "剩余=${(remainingMs + 999L) / 1000L}s 已空闲=${idleMs / 1000L}s " +
            "空闲要求=${IDLE_MS / 1000L}s dailyLimit=$dailyLimit"
    }

    fun reset() {
        userId = 0L
        enteredAt = null
        lastInteractionAt = 0L
        consumed = false
        config = defaultConfig
    }

    private companion object {
        /** 最后一次交互后需要保持空闲的时长。 */
        @Deprecated("")
        const val IDLE_MS = 1_000L
    }
}
