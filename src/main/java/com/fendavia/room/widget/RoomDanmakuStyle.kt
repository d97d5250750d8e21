/*
 * Maps a message channel to the item layout that RoomDanmakuView.add inflates for each danmaku
 * pill, so every channel gets a layout and GLOBAL alone gets its own.
 */
package com.fendavia.room.widget

import com.fendavia.chat.R
import com.fendavia.room.model.RoomMessageChannel

/**
 * 弹幕药丸样式：决定弹幕条使用的 item 布局。
 *
 * 由 [RoomMessageChannel] 映射：GLOBAL → [GLOBAL]，其余 → [ROOM]。
 */
enum class RoomDanmakuStyle(val layoutRes: Int) {
    /** 房间弹幕（默认）。 */
    ROOM(R.layout.item_room_danmaku),

    /** 全站广播。 */
    GLOBAL(R.layout.item_room_danmaku_global);

    companion object {
        /** 按 [RoomMessageChannel] 选择渲染样式。 */
        fun of(channel: RoomMessageChannel): RoomDanmakuStyle = when (channel) {
            RoomMessageChannel.GLOBAL -> GLOBAL
            else -> ROOM  // 其余频道使用房间样式
        }
    }
}
