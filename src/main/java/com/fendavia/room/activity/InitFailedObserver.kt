/*
 * Collects viewModel.initFailed, passing each emitted value to showInitRetryDialog, and suspends
 * while collecting.
 */
package com.fendavia.room.activity

internal class InitFailedObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        activity.viewModel.initFailed.collect {
            activity.showInitRetryDialog(it)
        }
    }
}
