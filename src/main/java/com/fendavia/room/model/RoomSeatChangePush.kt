/*
 * Describes the payload of the `room_seat_change` push: a full seat list plus an optional coin
 * total for the user named by `userId`.
 */
package com.fendavia.room.model

import com.fendavia.room.data.model.response.ChatRoomSeatResponse

/** Push payload for `room_seat_change`. */
data class RoomSeatChangePush(
    val type: Int,
    val userId: Long,
    val seatList: List<ChatRoomSeatResponse>,
    val timestamp: Long = 0L,
    val userReceivedCoins: Long? = null,
) {
    companion object {
        const val EVENT_KEY = "room_seat_change"
    }
}
