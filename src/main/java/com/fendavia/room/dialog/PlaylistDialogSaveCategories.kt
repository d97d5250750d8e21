/*
 * Writes the category list from a successful API result into PlayPanelCache under the name
 * cacheCategories, doing the same write as refreshCategoriesCache.
 */
package com.fendavia.room.dialog

import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayCategoryResponse

private class PlaylistDialogSaveCategories(
    private val categoriesResult: ApiResult<List<PlayCategoryResponse>>
) {
    suspend operator fun invoke() {
        // A result that is not a Success makes the cast throw ClassCastException, so the result
        // must be checked before calling.
        PlayPanelCache.saveCategories((categoriesResult as ApiResult.Success<List<PlayCategoryResponse>>).data)
    }
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun cacheCategories(result: ApiResult<List<PlayCategoryResponse>>) = PlaylistDialogSaveCategories(result)()
