package com.fendavia.room.activity

internal class ErrorMessageObserver(private val activity: RoomSettingsActivity) {
    /**
     * Suspends until errorMessage completes, passing every string to ErrorMessageCollector.
     */
    suspend fun observe() {
        activity.viewModel.errorMessage.collect(ErrorMessageCollector(activity))
    }
}
