/*
 * Carries a seat layout change push: a nullable layout type plus the full seat list, whose size
 * gives the seat count.
 */
package com.fendavia.room.model

import com.fendavia.room.data.model.response.ChatRoomSeatResponse

/** 麦位布局切换推送（含全员麦位列表） */
data class RoomSeatLayoutPush(
    val seatLayoutType: Int?,
    val seatList: List<ChatRoomSeatResponse>
) {
    fun getSeatCount(): Int = seatList.size

    companion object {
        const val EVENT_KEY = "room_seat_layout_change"
    }
}
