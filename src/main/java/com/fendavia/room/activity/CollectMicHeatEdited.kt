/*
 * Suspends, applying each micHeatEdited value through applyEditedHeat as it arrives.
 */
package com.fendavia.room.activity

internal suspend fun RoomActivity.collectMicHeatEdited() {
    viewModel.micHeatEdited.collect { applyEditedHeat(it) }
}
