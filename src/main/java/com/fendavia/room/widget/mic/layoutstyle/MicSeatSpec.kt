/*
 * Describes how seats are arranged: a column count and how many leading positions are crown seats
 * two units wide. unitsOf gives the width of each position in units, and rowsOf groups positions
 * into rows for the layout manager. of picks a spec by seat count from a fixed table, with a
 * fallback based on column count.
 */
package com.fendavia.room.widget.mic.layoutstyle

/**
 * 麦位布局的「身板」——横着几格、前几个是皇冠位、怎么折行，全在这儿。
 *
 * data class：按值比较，同列数、同皇冠数的两份 spec 相等。
 *
 * @property columns 整个房间「横着几格」
 * @property crownSeatCount 前几个是皇冠位（单人 2 格宽）
 */
data class MicSeatSpec(val columns: Int, val crownSeatCount: Int) {

    /** 第 [position] 个位置占几个「单位宽度」：皇冠 2 格，普通 1 格 */
    fun unitsOf(position: Int): Int = if (position < crownSeatCount) CROWN_UNITS else NORMAL_UNITS

    /**
     * 把 [itemCount] 个位置按 columns 分行，返回每行的位置索引列表。
     *
     * 皇冠位单独占一行。
     * 普通位按 columns 一组铺行。
     */
    fun rowsOf(itemCount: Int): List<List<Int>> {
        val rows = mutableListOf<List<Int>>()
        var start = 0
        if (crownSeatCount > 0) {
            // start is still 0 here, so a count of zero or less yields no rows.
            if (start >= itemCount) return rows
            val end = minOf(crownSeatCount, itemCount)
            rows += (start until end).toList()
            // This jumps past the full crown range even when fewer items exist, which leaves the
            // loop below with nothing to add.
            start = crownSeatCount
        }
        // Example for spec 12 (5 columns, 2 crowns): the rows are [0,1], [2..6] and [7..11].
        while (start < itemCount) {
            val end = minOf(start + columns, itemCount)
            rows += (start until end).toList()
            start += columns
        }
        return rows
    }

    companion object {
        private const val CROWN_UNITS = 2

        private const val NORMAL_UNITS = 1

        /**
         * 麦位数 → 布局「身板」。
         *
         * 命中直接取；没命中走 fallback——按麦位数定 columns、不带皇冠。
         */
        fun of(seatCount: Int): MicSeatSpec = specs[seatCount] ?: when {
            // Seat counts not in the table fall back by size: 15 gets 5 columns and 8 gets 4, all
            // without crowns.
            seatCount > 20 -> MicSeatSpec(columns = 6, crownSeatCount = 0)
            seatCount > 12 -> MicSeatSpec(columns = 5, crownSeatCount = 0)
            else           -> MicSeatSpec(columns = 4, crownSeatCount = 0)
        }

        /** 麦位数 → 布局配方 */
        private val specs = mapOf(
            9  to MicSeatSpec(columns = 4, crownSeatCount = 1),
            12 to MicSeatSpec(columns = 5, crownSeatCount = 2),
            16 to MicSeatSpec(columns = 5, crownSeatCount = 1),
            20 to MicSeatSpec(columns = 5, crownSeatCount = 0),
            24 to MicSeatSpec(columns = 6, crownSeatCount = 0),
            25 to MicSeatSpec(columns = 6, crownSeatCount = 1),
            26 to MicSeatSpec(columns = 6, crownSeatCount = 2),
            30 to MicSeatSpec(columns = 6, crownSeatCount = 0),
            36 to MicSeatSpec(columns = 6, crownSeatCount = 0),
        )
    }
}
