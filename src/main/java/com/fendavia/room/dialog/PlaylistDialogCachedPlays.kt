/*
 * Reads the cached plays for one category from PlayPanelCache, and readCachedCategoryPlays builds
 * a fresh instance on each call and passes the nullable categoryId through as given.
 */
package com.fendavia.room.dialog

import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse

private class PlaylistDialogCachedPlays(
    private val categoryId: Long?
) {
    suspend operator fun invoke(): List<PlayConfigResponse>? =
        PlayPanelCache.plays(categoryId)
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun readCachedCategoryPlays(categoryId: Long?) = PlaylistDialogCachedPlays(categoryId)()
