/*
 * Forwards each room detail to RoomDetailCollector, which skips nulls and repeated instances.
 */
package com.fendavia.room.activity

internal class CollectRoomDetail(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.viewModel.roomDetail.collect(RoomDetailCollector(activity))
    }
}
