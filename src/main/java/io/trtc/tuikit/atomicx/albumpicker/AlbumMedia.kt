package io.trtc.tuikit.atomicx.albumpicker

import android.net.Uri

/**
 * One picked item as handed to the caller: the album [uri] it came from, and once processed the
 * local file in [mediaPath] (copied, edited or transcoded into the app cache).
 */
data class AlbumMedia(
    val id: Long,
    val uri: Uri?,
    val mediaPath: String?,
    val mediaType: AlbumMediaType,
)

/** Kind of a picked item. */
enum class AlbumMediaType {
    IMAGE,
    VIDEO,
}

/** Which media the album grid lists. */
enum class AlbumPickerMediaFilter {
    ALL,
    IMAGE,
    VIDEO,
}

/** Look of the picker: the WeChat-like grid with a bottom bar, or the WhatsApp-like one with a caption. */
enum class AlbumPickerStyle {
    LIKE_WECHAT,
    LIKE_WHATSAPP,
}
