package com.fendavia.room.model

/**
 * The connection steps a room entry passes through, in order.
 */
enum class RoomConnectStage {
    RTC,
    IM
}
