/*
 * Suspends collecting viewModel.roomCreated, passing each emission to RoomCreatedCollector.
 */
package com.fendavia.room.activity

internal class RoomCreatedObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        activity.viewModel.roomCreated.collect(RoomCreatedCollector(activity))
    }
}
