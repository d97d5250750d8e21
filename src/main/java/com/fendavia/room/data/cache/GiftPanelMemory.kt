/*
 * Holds the last tab, gift and receiver choice in one field. save replaces it, and clear drops it.
 * Nothing is written to disk.
 */
package com.fendavia.room.data.cache

/**
 * 礼物面板的内存记忆：记住上次选择（标签、礼物、收礼人）。只在进程存活期内有效。
 */
object GiftPanelMemory {

    data class Choice(val tabLabelId: Long, val giftId: Long, val receiverIds: List<Long>)

    private var choice: Choice? = null

    /** 记录本次选择 */
    fun save(tabLabelId: Long, giftId: Long, receiverIds: List<Long>) {
        choice = Choice(tabLabelId, giftId, receiverIds)
    }

    /** 读取上次选择；尚未记录则为 null */
    fun snapshot(): Choice? = choice

    fun clear() {
        choice = null
    }
}
