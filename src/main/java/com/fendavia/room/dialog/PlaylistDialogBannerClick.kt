/*
 * Forwards a banner item click to the held PlaylistDialog through onBannerClick.
 */
package com.fendavia.room.dialog

import com.fendavia.data.banner.BannerItem

private class PlaylistDialogBannerClick(
    private val dialog: PlaylistDialog
) {
    operator fun invoke(item: BannerItem) {
        dialog.onBannerClick(item)
    }
}
