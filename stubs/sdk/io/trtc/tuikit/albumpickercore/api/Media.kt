// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import android.graphics.Bitmap
import android.net.Uri

/** Output quality of transcoded videos. */
enum class CompressQuality {
    STANDARD,
    HIGH,
}

/** Kind of an album entry. */
enum class AlbumPickerMediaType {
    IMAGE,
    VIDEO,
}

/**
 * One album entry from MediaStore. Processing fills in [mediaPath] (the app-cache file that is
 * finally handed out), [videoThumbnailPath] and [origin]; editing sets [editedBitmap].
 */
class AlbumMediaModel(
    val id: Long,
    val uri: Uri,
    val mediaName: String,
    val mediaType: AlbumPickerMediaType,
    /** Duration in ms; 0 for images or when MediaStore does not know it. */
    var duration: Int,
    /** Seconds since the epoch, as MediaStore's DATE_ADDED. */
    val dateAdded: Long,
    /** The album's own path of the file (MediaStore DATA), or the uri text when it has none. */
    val path: String,
) {
    var mediaPath: String? = null
    var videoThumbnailPath: String? = null
    var origin: Boolean = true
    var editedBitmap: Bitmap? = null
}

/**
 * A selected entry. In a preview opened from the selection, unticking only marks
 * [isPendingRemoval], so the previewed list stays put until the preview closes.
 */
data class SelectedMediaItem(
    val media: AlbumMediaModel,
    val isPendingRemoval: Boolean = false,
)

/** Limits of one picker session. */
data class AlbumPickerStoreConfig(
    val maxSelectionCount: Int = 9,
    val maxVideoDurationInSeconds: Int? = null,
    val maxOutputFileSizeInMB: Int? = null,
    val compressQuality: CompressQuality? = CompressQuality.STANDARD,
)

/** Progress of processing the picked entries into cache files. */
interface AlbumPickerMediaProcessListener {
    /** The entry's [AlbumMediaModel.mediaPath] is set (a video reports once before, with its thumbnail only). */
    fun onMediaPrepared(media: AlbumMediaModel)

    /** Transcoding progress of a video, 0..100. */
    fun onProgress(media: AlbumMediaModel, progress: Int)

    fun onError(path: String?, message: String)

    /** An entry failed with an exception. */
    fun logFailure(media: AlbumMediaModel)

    /** Every entry has been handled. */
    fun notifyCompleted()
}

/** Date (seconds) of the grid entry at a position, for the fast scroller's label. */
fun interface DateProvider {
    fun getDateForPosition(position: Int): Long
}
