/*
 * Turns a JSON string into checked red-packet options. Gson fills the private Raw holder, then
 * each list is filtered. Null is returned for blank input, malformed input or any list left empty.
 */
package com.fendavia.room.model

import com.google.gson.Gson

/**
 * 房间金币红包配置：
 *  - [coins]：单个红包金额可选项；
 *  - [count]：个数可选项；
 *  - [times]：次数可选项；
 *  - [noticeAll]：是否通知全房间。
 */
data class RoomRedPacketConfig(
    val coins: List<Int>,
    val count: List<Int>,
    val times: List<Int>,
    val noticeAll: Int
) {
    companion object {
        /**
         * 解析 JSON 配置；金额和个数只保留正数，次数只保留非负数，
         * 任一列表为空或解析失败时返回 null。
         */
        fun parse(json: String?): RoomRedPacketConfig? {
            val text = json?.takeIf { it.isNotBlank() } ?: return null
            // runCatching catches parse errors and turns them into null instead of throwing.
            val raw = runCatching { Gson().fromJson(text, Raw::class.java) }.getOrNull() ?: return null
            val coins = raw.coins.orEmpty().filter { it > 0 }
            val count = raw.count.orEmpty().filter { it > 0 }
            val times = raw.times.orEmpty().filter { it >= 0 }
            if (coins.isEmpty() || count.isEmpty() || times.isEmpty()) return null
            return RoomRedPacketConfig(coins, count, times, raw.noticeAll)
        }
    }

    /**
     * The lists are nullable, so an absent key reaches parse as null, and orEmpty treats that as
     * an empty list.
     */
    private class Raw(
        val coins: List<Int>? = null,
        val count: List<Int>? = null,
        val times: List<Int>? = null,
        val noticeAll: Int = 0
    )
}
