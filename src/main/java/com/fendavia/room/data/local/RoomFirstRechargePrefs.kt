/*
 * Rate-limits the first recharge gift popup per user with a FirstRechargeFrequencyState kept in
 * the "livo_first_recharge" store. canShow and getBlockingReason ask that state for a block reason
 * against the current UnpaidUserPopupConfig and today's date. recordShown advances and saves the
 * state only when nothing blocks it.
 */
package com.fendavia.room.data.local

import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.resp.UnpaidUserPopupConfig
import com.fendavia.room.firstrecharge.FirstRechargeFrequencyState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 首充礼包本地展示次数，独立存储。 */
object RoomFirstRechargePrefs {
    private val store by lazy { KeyValueUtils.of("livo_first_recharge") }
    /**
     * Holds, per user, the last logged combination of date, counts, config and reason; its only
     * use is to suppress repeated log lines, and it lasts only as long as the process.
     */
    private val lastCheck = mutableMapOf<Long, String>()

    private val config: UnpaidUserPopupConfig
        get() = AppViewModel.instance.unpaidUserPopupConfig.value

    fun getBlockingReason(userId: Long): String? {
        // Non-positive ids always get a non-null reason, and a non-null reason means blocked.
        if (userId <= 0L) return ""
        return read(userId).blockedReason(today(), config)
    }

    fun canShow(userId: Long): Boolean {
        val today = today()
        val state = read(userId)
        // The config is captured once so that the reason and the log line use the same snapshot.
        val config = this.config
        val reason = if (userId <= 0L) "" else state.blockedReason(today, config)
        val key = "$today:${state.dailyShownCount}:${state.shownCount}:$config:$reason"
        // Log only when the check result changes for this user
        if (lastCheck[userId] != key) {
            if (reason != null) {
                LogUtils.e("$reason userId=$userId", tag = "")
            } else {
                LogUtils.d("首充礼包---频控通过 userId=$userId${state.countToday(today)}/${config.dailyLimit}${state.shownCount}/${config.totalLimit}", "")
            }
            lastCheck[userId] = key
        }
        return reason == null
    }

    fun recordShown(userId: Long) {
        if (userId <= 0L) return
        val today = today()
        val state = read(userId)
        val config = this.config
        // When blocked, both the write and the log are skipped, so a refused show is never
        // counted.
        if (state.blockedReason(today, config) != null) return
        val next = state.afterShown(today)
        store.putString("frequency_$userId", next.encode())
        LogUtils.d("$userId date=$today${next.dailyShownCount}/${config.dailyLimit}${next.shownCount}/${config.totalLimit}", "")
    }

    /**
     * Decodes the "frequency_" entry and also passes the "day_" entry to decode.
     */
    private fun read(userId: Long): FirstRechargeFrequencyState =
        FirstRechargeFrequencyState.decode(
            raw = store.getString("frequency_$userId"),
            legacyDay = store.getString("day_$userId")
        )

    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
