/*
 * Forwards a playlist item click to the held PlaylistDialog through onPlayChosen.
 */
package com.fendavia.room.dialog

import com.fendavia.room.model.PlaylistItem

private class PlaylistDialogAdapterClick(
    private val dialog: PlaylistDialog
) {
    operator fun invoke(item: PlaylistItem) {
        dialog.onPlayChosen(item)
    }
}
