/*
 * Counts follow guide popups per user per day by storing "date:count" under "follow_<userId>" in
 * the "livo_room_guides" store. A stored date other than today reads as zero, so counts restart
 * each day.
 */
package com.fendavia.room.data.local

import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 关注引导弹窗本地每日展示计数，按 userId + 日期存储为 "日期:次数"。
 */
object RoomFollowGuidePrefs {
    private val kv by lazy { KeyValueUtils.of("livo_room_guides") }

    /** userId 有效且当日展示次数 < dailyLimit 即可显示。 */
    fun canShow(userId: Long, dailyLimit: Int): Boolean {
        val today = today()
        val count = count(userId, today)
        return userId > 0 && count < dailyLimit
    }

    /** 当日计数 +1。 */
    fun recordShown(userId: Long, dailyLimit: Int) {
        val today = today()
        // The new count builds on today's count, so the first record after a day change writes
        // today:1.
        val next = count(userId, today) + 1
        kv.putString("follow_$userId", "$today:$next")
        LogUtils.d("关注引导---日计数 userId=$userId date=$today count=$next/$dailyLimit", "")
    }

    private fun count(userId: Long, today: String): Int {
        val raw = kv.getString("follow_$userId") ?: return 0
        val parts = raw.split(':')
        if (parts.firstOrNull() != today) return 0
        // A missing or non-numeric count reads as 0 and negative counts are raised to 0. For
        // example, with today:2 stored and dailyLimit 3, canShow is true, and after one record it
        // becomes false.
        return parts.getOrNull(1)?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    }

    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
