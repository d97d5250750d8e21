package io.trtc.tuikit.atomicx.albumpicker

/**
 * Results of one picker session. [onPickConfirm] comes first, with the picked items and the typed
 * caption (WhatsApp style only); each item then reports its processing through
 * [onMediaProcessing] (progress 1 once its [AlbumMedia.mediaPath] is ready), and
 * [onMediaProcessed] ends the session.
 */
interface AlbumPickerListener {
    fun onPickConfirm(pickedAlbumMedias: MutableList<AlbumMedia>, textMessage: String?)

    fun onMediaProcessing(albumMedia: AlbumMedia, progress: Float, error: Boolean)

    fun onMediaProcessed()

    fun onCancel()
}
