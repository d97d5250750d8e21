package com.fendavia.message.banner

import java.util.HashMap

/**
 * 横幅队列：最多同时显示 [maxActive] 条，排队上限 [maxPending]，超出丢最旧。
 *
 * slot 用 0..maxActive-1 的编号标识。
 */
class BannerQueue<T>(
    private val maxActive: Int,
    private val maxPending: Int,
) {
    private val freeSlots = java.util.TreeSet<Int>().apply { for (i in 0 until maxActive) add(i) }
    private val active = HashMap<Int, T>()
    private val pending = java.util.ArrayDeque<T>()

    val activeCount: Int get() = active.size
    val pendingCount: Int get() = pending.size

    /**
     * 提交一条新消息。若无排队项且有空闲 slot，立即占用编号最小的 slot 并返回 slot 号；
     * 否则入队，由之后的 [release] / [refill] 弹出占用。
     */
    fun submit(item: T): Int? {
        // Take a slot only when nothing is queued, so new items never overtake pending ones.
        if (pending.isEmpty() && !freeSlots.isEmpty()) {
            val slot = freeSlots.pollFirst()!!
            active[slot] = item
            return slot
        }
        // When full, drop the oldest: with A,B,C queued and maxPending 3, submitting D leaves
        // B,C,D.
        if (pending.size >= maxPending) pending.remove()
        pending.add(item)
        return null
    }

    /**
     * 释放某个 slot（本条横幅展示完毕）；并尝试从 pending 顶部弹出排最前的一项
     * 占用空闲 slot。返回新晋 active 的 (slot, item)，无则为 null。
     */
    fun release(slot: Int): Pair<Int, T>? {
        active.remove(slot)
        freeSlots.add(slot)
        return refill()
    }

    /**
     * 单次填充 pending→active。
     */
    fun refill(): Pair<Int, T>? {
        if (freeSlots.isEmpty()) return null
        // Peek first so an empty queue leaves the slot free.
        val item = pending.peek() ?: return null
        val slot = freeSlots.pollFirst()!!
        pending.remove()
        active[slot] = item
        return slot to item
    }
}
