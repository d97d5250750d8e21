/*
 * Forwards each connect retry stage to ConnectRetryStageCollector; invoke suspends while the
 * collection runs.
 */
package com.fendavia.room.activity

internal class CollectConnectRetryStage(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.viewModel.connectRetryStage.collect(ConnectRetryStageCollector(activity))
    }
}
