/*
 * Maps a wealth level to the entry bar background: levels below 5 get the newcomer image, others
 * the highest tier they reach.
 */
package com.fendavia.room.model

import com.fendavia.chat.R

/**
 * 公屏财富入场横条背景。
 *
 * 1) 财富等级 < 5：新用户背景。
 * 2) >= 5：按阈值 5/10/20/30/40/50/60/70/80 选背景（每级 [BGS] 可替换资源）。
 */
object RoomWealthEntryBar {
    private const val MIN_WEALTH_LEVEL = 5
    private val NEWBIE_BG = R.mipmap.bg_room_wealth_entry_0
    /**
     * Must stay ascending, with the same length and order as BGS, since both are read by the same
     * index.
     */
    private val TIER_MIN_LEVELS = intArrayOf(5, 10, 20, 30, 40, 50, 60, 70, 80)

    /** 财富等级 5、10、20、30、40、50、60、70、80 → 对应 1～9 */
    private val BGS = intArrayOf(
        R.mipmap.bg_room_wealth_entry_1,
        R.mipmap.bg_room_wealth_entry_2,
        R.mipmap.bg_room_wealth_entry_3,
        R.mipmap.bg_room_wealth_entry_4,
        R.mipmap.bg_room_wealth_entry_5,
        R.mipmap.bg_room_wealth_entry_6,
        R.mipmap.bg_room_wealth_entry_7,
        R.mipmap.bg_room_wealth_entry_8,
        R.mipmap.bg_room_wealth_entry_9,
    )

    fun bgRes(wealthLevel: Int): Int {
        if (wealthLevel < MIN_WEALTH_LEVEL) return NEWBIE_BG
        // Levels of 5 or more always pass the first threshold, so idx is never -1. For example,
        // level 25 passes 5, 10 and 20, which gives idx 2 and bg_room_wealth_entry_3.
        val idx = TIER_MIN_LEVELS.indexOfLast { wealthLevel >= it }
        return BGS[idx]
    }
}
