/*
 * Converts the check-in info response into panel UI state: a title and title size chosen by
 * whether this is a new-user check-in, plus one row per day parsed from the rewardsConfig JSON.
 * That JSON is read as an object keyed by day number, each value an array of prize objects.
 * Malformed pieces are dropped one by one, while an exception anywhere drops every day.
 */
package com.fendavia.main.checkin.mapper

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fendavia.core.R
import com.fendavia.data.checkin.model.CheckInInfoResp
import com.fendavia.main.checkin.model.CheckInDayState
import com.fendavia.main.checkin.model.CheckInDayUi
import com.fendavia.main.checkin.model.CheckInPanelUi
import com.fendavia.main.checkin.model.CheckInRewardUi

object CheckInMapper {

    private const val NEW_USER_TITLE_SIZE_SP = 22f
    private const val DAILY_TITLE_SIZE_SP = 18f

    fun toPanel(resp: CheckInInfoResp): CheckInPanelUi {
        val newUser = resp.isNewCheckIn
        return CheckInPanelUi(
            if (newUser) R.string.check_in_new_user_title else R.string.check_in_daily_title,
            if (newUser) NEW_USER_TITLE_SIZE_SP else DAILY_TITLE_SIZE_SP,
            toDays(resp),
            resp.checkIn,
        )
    }

    private fun toDays(resp: CheckInInfoResp): List<CheckInDayUi> {
        // A checkInDay of zero or less is treated as day 1.
        val currentDay = resp.checkInDay.coerceAtLeast(1)
        return parseRewards(resp.rewardsConfig).map { (day, rewards) ->
            val state = when {
                day < currentDay -> CheckInDayState.SIGNED
                day > currentDay -> CheckInDayState.FUTURE
                resp.checkIn -> CheckInDayState.TODAY
                else -> CheckInDayState.SIGNED
            }
            CheckInDayUi(day, day == currentDay, state, rewards)
        }
    }

    private fun parseRewards(raw: String?): List<Pair<Int, List<CheckInRewardUi>>> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            // Non-numeric keys are skipped, a non-array value gives that day an empty reward list,
            // and non-object array entries are skipped.
            JsonParser.parseString(raw.trim()).asJsonObject.entrySet().mapNotNull { (dayRaw, prizeListElement) ->
                val day = dayRaw.toIntOrNull() ?: return@mapNotNull null
                val rewards = prizeListElement
                    .takeIf { it.isJsonArray }
                    ?.asJsonArray
                    ?.mapNotNull { prizeElement ->
                        prizeElement
                            .takeIf { it.isJsonObject }
                            ?.asJsonObject
                            ?.let { toReward(it) }
                    }
                    .orEmpty()
                day to rewards
            }.sortedBy { it.first }
        }.getOrDefault(emptyList())
    }

    /**
     * count is 0 when absent or not a primitive; a non-numeric string makes asLong throw, which
     * parseRewards turns into an empty list.
     */
    private fun toReward(prize: JsonObject): CheckInRewardUi {
        return CheckInRewardUi(
            iconUrl = prize.textOf("prizeImage"),
            name = prize.textOf("prizeName"),
            count = prize.get("count")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L,
        )
    }

    /**
     * Returns null for a missing key, JSON null, arrays, objects or blank text; numbers come back
     * as their string form.
     */
    private fun JsonObject.textOf(key: String): String? {
        return get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
    }
}
