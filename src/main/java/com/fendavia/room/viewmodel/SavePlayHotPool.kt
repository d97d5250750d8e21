/*
 * Stores the list carried by a hot-pool API result into PlayPanelCache.
 */
package com.fendavia.room.viewmodel

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse

internal fun RoomViewModel.savePlayHotPool(result: ApiResult<List<PlayConfigResponse>>) {
    // Callers must pass ApiResult.Success, because any other result makes this cast throw.
    PlayPanelCache.saveHotPool((result as ApiResult.Success).data)
}
