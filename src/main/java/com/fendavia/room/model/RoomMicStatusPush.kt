package com.fendavia.room.model

/** Room mic status push. */
data class RoomMicStatusPush(
    val userId: Long? = null,
    val seatNo: Int? = null,
    val micStatus: Boolean,
    val isOwner: Boolean = false,
    val type: Int = 2
) {
    /**
     * Every push of this kind uses EVENT_KEY. userId and seatNo may be absent, and type defaults
     * to 2.
     */
    companion object {
        /** Event key for mic status pushes. */
        const val EVENT_KEY = "room_mic_status"
    }
}
