/*
 * Caches the fetched tab list as the panel's labels.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftTab

/** 把拉取结果写入缓存。未在包外调用，保持 internal。 */
internal suspend fun saveTabsResult(result: ApiResult<List<GiftTab>>) {
    // The cast throws unless result is a Success.
    GiftPanelCache.saveLabels((result as ApiResult.Success).data)
}
