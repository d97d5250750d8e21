package com.fendavia.room.activity

import com.fendavia.room.dialog.RoomMessageSheet

/**
 * Opens the room's message input, with [initialText] typed in (the user card's "@" mention):
 * chat over the room's IM group, or with a chip chosen a bullet screen.
 */
internal fun RoomActivity.openMessageSheet(initialText: String = "") {
    RoomMessageSheet(this, viewModel.bulletScreenInfo, RoomActivity.CHAT_MAX_LENGTH, initialText) { channel, text ->
        if (channel == null) viewModel.sendRoomTextViaIm(text) else viewModel.sendBulletScreen(channel, text)
    }.showSafely()
}
