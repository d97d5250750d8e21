/*
 * Forwards each silence push to SilencePushCollector; invoke suspends while the collection runs.
 */
package com.fendavia.room.activity

internal class CollectSilencePushes(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.viewModel.silencePushes.collect(SilencePushCollector(activity))
    }
}
