package com.fendavia.room.manager

/** 播放模式。 */
enum class PlayMode {
    /**
     * Ordinals are persisted. Reordering or inserting entries changes which mode is restored.
     */
    LIST_LOOP,    // 列表循环
    SINGLE_LOOP,  // 单曲循环
    RANDOM,       // 随机
}
