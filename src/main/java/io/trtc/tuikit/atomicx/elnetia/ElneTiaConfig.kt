package io.trtc.tuikit.atomicx.elnetia

import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.CompressQuality

/**
 * Every field has a default, so ElneTiaConfig() alone is valid. Fields are var, so changing a
 * shared instance changes it for every holder, and equals or hashCode change with it.
 */
data class ElneTiaConfig(
    /** Media type filter. Default: ALL. */
    var mediaFilter: ElneTiaMediaFilter = ElneTiaMediaFilter.ALL,

    /** Maximum selection count. Default: null. */
    var maxSelectionCount: Int? = null,

    /** Grid items per row. Default: null. */
    var itemsPerRow: Int? = null,

    /** Show camera item. */
    var showsCameraItem: Boolean = false,

    /** UI style. Default: LIKE_WECHAT. */
    var style: ElneTiaStyle = ElneTiaStyle.LIKE_WECHAT,

    /** Language override. Default: null. */
    var language: ElneTiaCoreLanguage.Language? = null,

    /** Compress quality. Default: STANDARD. */
    var compressQuality: CompressQuality = CompressQuality.STANDARD,

    /** Maximum video duration in seconds. Default: 600 (10 minutes). */
    var maxVideoDurationInSeconds: Int = 600,

    /** Maximum output file size in MB. Default: 100. */
    var maxOutputFileSizeInMB: Int = 100
)
