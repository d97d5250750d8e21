/*
 * Models a task-completion notice carried as JSON in an IM message. fromJson returns null unless
 * the string parses as a JSON object whose type field equals 32.
 */
package com.fendavia.im.model

import org.json.JSONObject

/**
 * IM 下发的任务完成通知。
 */
data class ImTaskComplete(
    val taskId: Long,
    val taskName: String,
    val rewards: Long,
    val rewardsIcon: String?,
    val rewardsType: Int,
    val showNotice: Boolean,
    val timestamp: Long,
) {
    companion object {
        const val TYPE = 32

        fun fromJson(content: String): ImTaskComplete? {
            // Malformed JSON is caught here and yields null instead of throwing.
            val json = runCatching { JSONObject(content) }.getOrNull() ?: return null
            // A missing type defaults to -1, so it never matches TYPE.
            if (json.optInt("type", -1) != TYPE) return null
            // Missing numeric fields become 0 and a missing taskName becomes an empty string.
            // showNotice defaults to true, and a missing or blank rewardsIcon becomes null.
            return ImTaskComplete(
                taskId = json.optLong("taskId"),
                taskName = json.optString("taskName"),
                rewards = json.optLong("rewards"),
                rewardsIcon = json.optString("rewardsIcon").takeIf { it.isNotBlank() },
                rewardsType = json.optInt("rewardsType"),
                showNotice = json.optBoolean("showNotice", true),
                timestamp = json.optLong("timestamp"),
            )
        }
    }
}
