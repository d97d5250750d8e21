/*
 * Stores the tab list carried by a successful ApiResult in GiftPanelCache through saveLabels, and
 * any other result makes the cast throw ClassCastException.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftTab

private class GiftDialogRefreshTabs(
    private val result: ApiResult<List<GiftTab>>
) {
    suspend operator fun invoke() {
        GiftPanelCache.saveLabels((result as ApiResult.Success<List<GiftTab>>).data)
    }
}
