package com.fendavia.core.event

/**
 * 房间生命周期相关事件键
 */
object RoomEvents {
    /** 房间上下文变更 */
    const val CONTEXT_CHANGED = "room_context_changed"

    /** 房间页面最小化 */
    const val MINIMIZED = "room_minimized"
}
