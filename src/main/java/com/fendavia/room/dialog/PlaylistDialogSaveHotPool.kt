/*
 * Saves whatever hotPool the given PlaylistDialog holds at call time into PlayPanelCache, taking
 * the list from the dialog rather than from an API result.
 */
package com.fendavia.room.dialog

import com.fendavia.room.data.cache.PlayPanelCache

private class PlaylistDialogSaveHotPool(
    private val dialog: PlaylistDialog
) {
    suspend operator fun invoke() {
        PlayPanelCache.saveHotPool(dialog.hotPool)
    }
}

/** The name PlaylistDialog calls this helper by. */
internal suspend fun cacheHotPool(dialog: PlaylistDialog) = PlaylistDialogSaveHotPool(dialog)()
