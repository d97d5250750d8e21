package com.fendavia.room.activity

internal class RoomDetailObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        // Each roomDetail emission is cached and applied by RoomSettingsDetailCollector.
        activity.viewModel.roomDetail.collect(RoomSettingsDetailCollector(activity))
    }
}
