/*
 * Writes the category list from a successful API result into PlayPanelCache, and PlaylistDialog
 * calls this as refreshCategoriesCache.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayCategoryResponse

private class PlaylistDialogRefreshCategories(
    private val categoriesResult: ApiResult<List<PlayCategoryResponse>>
) {
    suspend operator fun invoke() {
        // Only a Success is accepted here, because any other ApiResult makes the cast throw
        // ClassCastException before the cache is touched.
        PlayPanelCache.saveCategories((categoriesResult as ApiResult.Success<List<PlayCategoryResponse>>).data)
    }
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun refreshCategoriesCache(result: ApiResult<List<PlayCategoryResponse>>) = PlaylistDialogRefreshCategories(result)()
