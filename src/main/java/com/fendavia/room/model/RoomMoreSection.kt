package com.fendavia.room.model

import com.fendavia.core.R

/**
 * topGapDp is the gap above a section: 0 for SETTINGS and 24 dp for FEATURES.
 */
enum class RoomMoreSection(val titleRes: Int, val topGapDp: Int) {
    /** Room settings group. */
    SETTINGS(R.string.room_settings_title, 0),
    /** Room feature group. */
    FEATURES(R.string.room_more_features, topGapDp = 24)
}
