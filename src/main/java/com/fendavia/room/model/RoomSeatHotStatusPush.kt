/*
 * Describes the `room_seat_hot_status` push carrying one integer hot-status field.
 */
package com.fendavia.room.model

/** Push payload for `room_seat_hot_status`. */
data class RoomSeatHotStatusPush(
    val seatHotStatus: Int,
) {
    companion object {
        const val EVENT_KEY = "room_seat_hot_status"
    }
}
