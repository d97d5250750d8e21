/*
 * Carries a push that locks or unlocks one seat by its number.
 */
package com.fendavia.room.model

/** 锁麦（设麦） */
data class RoomSeatLockPush(
    val seatNo: Int,
    val locked: Boolean,
) {
    companion object {
        const val EVENT_KEY = "room_seat_lock"
    }
}
