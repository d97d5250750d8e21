/*
 * Carries a room-wide mic status flag, sent under a fixed event key.
 */
package com.fendavia.room.model

data class RoomAllMicStatusPush(
    val micStatus: Boolean,
) {
    companion object {
        const val EVENT_KEY = "room_all_mic_status"
    }
}
