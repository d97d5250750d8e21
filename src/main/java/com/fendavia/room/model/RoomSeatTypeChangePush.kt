/*
 * Carries a push that changes the seat type to a new integer value.
 */
package com.fendavia.room.model

data class RoomSeatTypeChangePush(
    val seatType: Int,
) {
    companion object {
        const val EVENT_KEY = "room_seat_type_change"
    }
}
