/*
 * Reads the cached play categories from PlayPanelCache for PlaylistDialog, and
 * readCachedCategories builds a fresh instance on each call and returns its nullable result
 * unchanged.
 */
package com.fendavia.room.dialog

import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayCategoryResponse

private class PlaylistDialogCachedCategories {
    suspend operator fun invoke(): List<PlayCategoryResponse>? =
        PlayPanelCache.categories()
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun readCachedCategories() = PlaylistDialogCachedCategories()()
