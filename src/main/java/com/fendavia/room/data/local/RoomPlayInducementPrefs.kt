/*
 * Applies the same per-day counter as the follow guide to play inducement popups, using
 * "play_inducement_<userId>" keys in the shared "livo_room_guides" store.
 */
package com.fendavia.room.data.local

import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 游戏引导每日展示次数。
 * 按 userId + 自然日本地存储；跨天重新计数。
 */
object RoomPlayInducementPrefs {
    private val kv by lazy { KeyValueUtils.of("livo_room_guides") }

    /**
     * A dailyLimit of zero or below blocks every user, and non-positive ids are blocked as well.
     */
    fun canShow(userId: Long, dailyLimit: Int): Boolean =
        userId > 0 && countToday(userId, today()) < dailyLimit

    fun recordShown(userId: Long, dailyLimit: Int) {
        if (userId <= 0) return
        val today = today()
        // An entry dated another day counts as 0, so the first show of a new day stores today:1.
        val next = countToday(userId, today) + 1
        kv.putString("play_inducement_$userId", "$today:$next")
        LogUtils.d(
            "游戏---每日次数已记录 userId=$userId date=$today shownCount=$next limit=$dailyLimit",
            ""
        )
    }

    private fun countToday(userId: Long, today: String): Int {
        val raw = kv.getString("play_inducement_$userId") ?: return 0
        val parts = raw.split(':')
        if (parts.firstOrNull() != today) return 0
        return parts.getOrNull(1)?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    }

    /**
     * The date is formatted in the device's default time zone, so the day boundary follows local
     * time.
     */
    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
