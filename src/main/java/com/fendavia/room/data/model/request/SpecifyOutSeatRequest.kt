/*
 * Pairs a room id with a seat number; neither field is optional.
 */
package com.fendavia.room.data.model.request

data class SpecifyOutSeatRequest(
    val roomId: Long,
    val seatNo: Int
)
