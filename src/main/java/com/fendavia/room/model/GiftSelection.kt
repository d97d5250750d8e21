/*
 * Tracks the selected gift and calls the registered refresh callbacks when it changes; addRefresh
 * returns a function that unregisters its callback.
 */
package com.fendavia.room.model

/**
 * 管理当前选中的礼物，并在选择变化时通知刷新
 */
class GiftSelection {
    private companion object {
        const val NO_GIFT = 0L
    }

    var gift: GiftItem? = null
        private set
    private val giftId: Long
        get() = gift?.giftId ?: NO_GIFT
    private val refreshes = mutableListOf<() -> Unit>()

    fun select(item: GiftItem?) {
        if (gift == item) return

        gift = item
        // Iterates a copy so a callback may unregister itself during the loop.
        refreshes.toList().forEach { it() }
    }

    fun isSelected(item: GiftItem): Boolean {
        // Id and source must both match; with nothing selected, fromBackpack is compared against
        // null, so no item matches.
        return item.giftId == giftId && item.fromBackpack == gift?.fromBackpack
    }
    
    fun addRefresh(block: () -> Unit): () -> Unit {
        refreshes.add(block)
        return { refreshes.remove(block) }
    }
}
