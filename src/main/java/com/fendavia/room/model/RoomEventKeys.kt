package com.fendavia.room.model

/**
 * Collects the string keys naming room seat and microphone events, so senders and listeners share
 * one constant per event kind.
 */
object RoomEventKeys {
    const val SEAT_TYPE_CHANGE = "room_seat_type_change"
    const val SEAT_CHANGE = "room_seat_change"
    const val SEAT_HOT_STATUS = "room_seat_hot_status"
    const val MIC_STATUS = "room_mic_status"
    const val SEAT_APPLY = "room_seat_apply"
    const val SEAT_INVITE = "room_seat_invite"
    const val SEAT_LAYOUT_CHANGE = "room_seat_layout_change"
    const val ALL_MIC_STATUS = "room_all_mic_status"
    const val SEAT_LOCK = "room_seat_lock"
}
