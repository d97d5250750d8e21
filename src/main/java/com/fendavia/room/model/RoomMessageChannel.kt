package com.fendavia.room.model

/** Public screen target: 0 room, 1 global. */
enum class RoomMessageChannel(val apiType: Int) {
    /**
     * Read apiType for the numeric value rather than ordinal, even though they currently match.
     */
    ROOM(0),
    GLOBAL(1)
}
