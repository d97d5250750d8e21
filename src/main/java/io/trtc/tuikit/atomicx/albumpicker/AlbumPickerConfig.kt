package io.trtc.tuikit.atomicx.albumpicker

import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.albumpickercore.api.CompressQuality

/**
 * Every field has a default, so AlbumPickerConfig() alone is valid. Fields are var, so changing a
 * shared instance changes it for every holder, and equals or hashCode change with it.
 */
data class AlbumPickerConfig(
    /** Media type filter. Default: ALL. */
    var mediaFilter: AlbumPickerMediaFilter = AlbumPickerMediaFilter.ALL,

    /** Maximum selection count. Default: null. */
    var maxSelectionCount: Int? = null,

    /** Grid items per row. Default: null. */
    var itemsPerRow: Int? = null,

    /** Show camera item. */
    var showsCameraItem: Boolean = false,

    /** UI style. Default: LIKE_WECHAT. */
    var style: AlbumPickerStyle = AlbumPickerStyle.LIKE_WECHAT,

    /** Language override. Default: null. */
    var language: AlbumPickerCoreLanguage.Language? = null,

    /** Compress quality. Default: STANDARD. */
    var compressQuality: CompressQuality = CompressQuality.STANDARD,

    /** Maximum video duration in seconds. Default: 600 (10 minutes). */
    var maxVideoDurationInSeconds: Int = 600,

    /** Maximum output file size in MB. Default: 100. */
    var maxOutputFileSizeInMB: Int = 100
)
