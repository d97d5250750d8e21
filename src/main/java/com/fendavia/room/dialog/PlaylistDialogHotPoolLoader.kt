/*
 * Reads the cached hot pool of play configs from PlayPanelCache, and readCachedHotPool creates a
 * new loader on each call and returns its nullable list.
 */
package com.fendavia.room.dialog

import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse

private class PlaylistDialogHotPoolLoader {
    suspend operator fun invoke(): List<PlayConfigResponse>? =
        PlayPanelCache.hotPool()
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun readCachedHotPool() = PlaylistDialogHotPoolLoader()()
