package com.fendavia.room.model

/**
 * Pushed count of crown seats for the room.
 */
data class RoomCrownSeatCountPush(
    val crownSeatCount: Int
)
