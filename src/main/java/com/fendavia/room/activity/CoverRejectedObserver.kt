/*
 * Suspends while collecting viewModel.coverRejected, handing each emission to
 * CoverRejectedCollector.
 */
package com.fendavia.room.activity

internal class CoverRejectedObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        activity.viewModel.coverRejected.collect(CoverRejectedCollector(activity))
    }
}
