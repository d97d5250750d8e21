/*
 * Looks up the cached gift items for one tab by its labelId, passing on a null from
 * GiftPanelCache.gifts unchanged.
 */
package com.fendavia.room.dialog

import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftTab

private class GiftDialogWarmCached(
    private val tab: GiftTab
) {
    suspend operator fun invoke(): List<GiftItem>? =
        GiftPanelCache.gifts(tab.labelId)
}
