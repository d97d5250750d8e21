/*
 * Caches a tab's fetched gifts under the tab's label id.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftTab

/** 把某分类的拉取结果按其 labelId 写入缓存。未在包外调用，保持 internal。 */
internal suspend fun saveGiftsFor(tab: GiftTab, result: ApiResult<List<GiftItem>>) {
    // Only a Success may be passed; the cast throws for any other result.
    GiftPanelCache.saveGifts(tab.labelId, (result as ApiResult.Success).data)
}
