/*
 * Writes the hot pool list from a successful API result into PlayPanelCache, and PlaylistDialog
 * calls this as refreshHotPoolCache.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse

private class PlaylistDialogRefreshPool(
    private val pool: ApiResult<List<PlayConfigResponse>>
) {
    suspend operator fun invoke() {
        // The result must be a Success, since any other ApiResult makes this cast throw
        // ClassCastException and nothing is saved.
        PlayPanelCache.saveHotPool((pool as ApiResult.Success<List<PlayConfigResponse>>).data)
    }
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun refreshHotPoolCache(pool: ApiResult<List<PlayConfigResponse>>) = PlaylistDialogRefreshPool(pool)()
