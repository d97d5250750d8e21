/*
 * Describes the `room_seat_invite` push: an invite record id, a target seat and an optional
 * nickname.
 */
package com.fendavia.room.model

/** Push payload for `room_seat_invite`. */
data class RoomSeatInvitePush(
    val nickname: String?,
    val recordId: Long,
    val seatNo: Int,
) {
    companion object {
        const val EVENT_KEY = "room_seat_invite"
    }
}
