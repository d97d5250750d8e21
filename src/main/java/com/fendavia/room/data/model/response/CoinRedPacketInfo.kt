/*
 * Holds a coin red packet response and works out when it opens: openDeadlineMs picks the server
 * timestamp or a countdown deadline fixed locally, and remainingSeconds turns that into whole
 * seconds left, never below zero.
 */
package com.fendavia.room.data.model.response

/**
 * 金币红包信息响应
 */
data class CoinRedPacketInfo(
    val id: Long = 0,
    val totalCoins: Long = 0,           // 总金币数
    val createTime: String? = null,
    val status: Int = 0,                 // 0: 进行中, 1: 已结束, 2: 已过期
    val redCount: Int = 0,               // 红包份数
    val returned: Long = 0,
    val claimed: Long = 0,
    val type: Int = 0,                   // 红包类型
    val openTiming: Int = 0,             // 开启倒计时（秒）
    val openTimestamp: Long = 0,         // 开启时刻（毫秒）
    val userId: Long = 0,
    val nickname: String? = null,
    val avatar: String? = null
) {
    companion object {
        const val STATUS_ACTIVE = 0      // 进行中
        const val STATUS_FINISHED = 1    // 已结束
        const val STATUS_EXPIRED = 2     // 已过期
    }

    /**
     * 计算剩余秒数（不小于 0）
     * 如果有 openTimestamp，则以其作为截止时刻
     * 否则使用 openTiming + 本地时间计算
     */
    fun remainingSeconds(): Int =
        ((openDeadlineMs() - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(0)

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; 0 means no local
     * deadline fixed yet.
     */
    @Transient
    private var localDeadlineMs: Long = 0L

    /** 红包开启时刻（毫秒），无法确定时为 0 */
    fun openDeadlineMs(): Long = when {
        // A positive server timestamp wins over openTiming.
        openTimestamp > 0 -> openTimestamp
        openTiming > 0 -> {
            // Set only on the first call so later calls keep one deadline; e.g. openTiming 30 read
            // at 10,000 ms gives 40,000 ms.
            if (localDeadlineMs == 0L) localDeadlineMs = System.currentTimeMillis() + openTiming * 1000L
            localDeadlineMs
        }
        else -> 0L
    }
}
