/*
 * Pairs a tab's string resource title with its RoomShareTabType.
 */
package com.fendavia.room.dialog

import androidx.annotation.StringRes
import com.fendavia.room.model.RoomShareTabType

private data class ShareTab(
    @StringRes val titleRes: Int,
    val type: RoomShareTabType,
)
