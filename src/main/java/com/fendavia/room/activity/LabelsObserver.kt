/*
 * Suspends collecting viewModel.labels, routing every emitted list to LabelsCollector.
 */
package com.fendavia.room.activity

internal class LabelsObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        activity.viewModel.labels.collect(LabelsCollector(activity))
    }
}
