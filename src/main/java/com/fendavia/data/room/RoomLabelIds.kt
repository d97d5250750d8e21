package com.fendavia.data.room

/**
 * 房间聊天标签 id 常量。
 */
object RoomLabelIds {
    /**
     * Typed Long to match RoomLabel.id, so comparisons need no conversion.
     */
    const val PLAY = 2L
}
