/*
 * Tracks how often a popup was shown, per day and in total, as an immutable value. It is checked
 * against the popup config's limits and advanced with afterShown. It is stored as a
 * "day:daily:total" string, and decode also reads a two-field "day:total" string or a lone legacy
 * day.
 */
package com.fendavia.room.firstrecharge

import com.fendavia.data.appnormal.resp.UnpaidUserPopupConfig

internal data class FirstRechargeFrequencyState(
    val lastShownDay: String? = null,
    val shownCount: Int = 0,
    val dailyShownCount: Int = if (lastShownDay == null) 0 else 1,
) {
    fun countToday(today: String): Int = if (lastShownDay == today) dailyShownCount else 0

    fun isTotalLimitReached(
        config: UnpaidUserPopupConfig = UnpaidUserPopupConfig(),
    ): Boolean {
        return shownCount >= config.totalLimit
    }

    fun blockedReason(
        today: String,
        config: UnpaidUserPopupConfig = UnpaidUserPopupConfig(),
    ): String? {
        // The total limit is checked first, so its reason wins when both limits are reached.
        if (isTotalLimitReached(config)) {
            return "累计展示已达${config.totalLimit}次，停止主动弹窗"
        }
        if (countToday(today) >= config.dailyLimit) {
            return "今日展示已达${config.dailyLimit}次"
        }
        return null
    }

    fun afterShown(today: String): FirstRechargeFrequencyState {
        return copy(
            lastShownDay = today,
            dailyShownCount = countToday(today) + 1,
            shownCount = shownCount + 1,
        )
    }

    fun encode(): String = "$lastShownDay:$dailyShownCount:$shownCount"

    companion object {
        fun decode(raw: String?, legacyDay: String? = null): FirstRechargeFrequencyState {
            if (raw == null) {
                // With no stored string, a legacy day alone counts as one show in total and,
                // through the default, one show on that day.
                return FirstRechargeFrequencyState(
                    lastShownDay = legacyDay,
                    shownCount = if (legacyDay == null) 0 else 1,
                )
            }

            val parts = raw.split(':')
            return if (parts.size >= 3) {
                FirstRechargeFrequencyState(
                    lastShownDay = parts[0],
                    dailyShownCount = parts.count(1),
                    shownCount = parts.count(2),
                )
            } else {
                FirstRechargeFrequencyState(
                    lastShownDay = parts.firstOrNull(),
                    shownCount = parts.count(1),
                )
            }
        }

        /**
         * Missing, non-numeric or negative fields read as 0.
         */
        private fun List<String>.count(index: Int): Int {
            return getOrNull(index)?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        }
    }
}
