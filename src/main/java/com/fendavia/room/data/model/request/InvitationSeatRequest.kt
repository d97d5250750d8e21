/*
 * Holds the room, user and seat number for a seat invitation.
 */
package com.fendavia.room.data.model.request

/**
 * All three fields are required, with no defaults.
 */
data class InvitationSeatRequest(
    val roomId: Long,
    val userId: Long,
    val seatNo: Int
)
