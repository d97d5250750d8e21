/*
 * Saves the play configs from a successful API result into PlayPanelCache under the given category
 * id, and PlaylistDialog calls this as updateCategoryPlays.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse

private class PlaylistDialogSavePlays(
    private val categoryId: Long?,
    private val result: ApiResult<List<PlayConfigResponse>>
) {
    suspend operator fun invoke() {
        // The categoryId is stored as given, null included, and a result that is not a Success
        // makes the cast throw ClassCastException before anything is saved.
        PlayPanelCache.savePlays(categoryId, (result as ApiResult.Success<List<PlayConfigResponse>>).data)
    }
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun updateCategoryPlays(categoryId: Long?, result: ApiResult<List<PlayConfigResponse>>) = PlaylistDialogSavePlays(categoryId, result)()
