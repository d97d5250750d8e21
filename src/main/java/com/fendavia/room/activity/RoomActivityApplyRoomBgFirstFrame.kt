package com.fendavia.room.activity

import com.fendavia.room.utils.RoomBgPreloader

private suspend fun RoomActivity.applyRoomBgFirstFrame(roomId: Long) {
    // No cached bitmap for this room leaves the background unchanged.
    RoomBgPreloader.decodeCached(roomId)?.let { bitmap -> showRoomBgBitmap(bitmap) }
}
