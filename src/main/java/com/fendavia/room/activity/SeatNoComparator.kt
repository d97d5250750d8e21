/*
 * Orders seats by ascending seatNo, treating a null seatNo as 0.
 */
package com.fendavia.room.activity

import com.fendavia.room.data.model.response.ChatRoomSeatResponse

private class SeatNoComparator : Comparator<ChatRoomSeatResponse>{
    override fun compare(a: ChatRoomSeatResponse, b: ChatRoomSeatResponse): Int = compareValues(a.seatNo ?: 0, b.seatNo ?: 0)
}
