/*
 * Forwards each room play item, null included, to PlayEntryIconCollector while invoke suspends.
 */
package com.fendavia.room.activity

internal class CollectRoomPlay(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.viewModel.roomPlay.collect(PlayEntryIconCollector(activity))
    }
}
