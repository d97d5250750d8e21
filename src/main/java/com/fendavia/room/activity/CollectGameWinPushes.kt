/*
 * Forwards each game win push to GameWinPushCollector; invoke suspends while the collection runs.
 */
package com.fendavia.room.activity

internal class CollectGameWinPushes(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.viewModel.gameWinPushes.collect(GameWinPushCollector(activity))
    }
}
