/*
 * Gives back the fetch claim held under the tab's label id in the gift panel cache.
 */
package com.fendavia.room.dialog

import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftTab

/** 释放该分类的拉取资格。未在包外调用，保持 internal。 */
internal suspend fun releaseFetchFor(tab: GiftTab) {
    GiftPanelCache.releaseFetch(tab.labelId)
}
