package com.fendavia.room.activity

internal class RoomDetailObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        // Each roomDetail emission is cached and applied by RoomDetailCollector.
        activity.viewModel.roomDetail.collect(RoomDetailCollector(activity))
    }
}
