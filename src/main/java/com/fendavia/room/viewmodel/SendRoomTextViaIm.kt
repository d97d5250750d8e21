/*
 * Handles a sent room text in two steps: it emits the room id on the text-sent flow, then echoes
 * the text locally as a ROOM-channel bullet-screen push carrying the sender's profile and level
 * fields.
 */
package com.fendavia.room.viewmodel

import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomMessageChannel

/**
 * myId becomes the push's userId, and the trailing positional false fills the push's last
 * constructor parameter.
 */
internal suspend fun RoomViewModel.sendRoomTextViaIm(
    sentRoomId: Long,
    content: String,
    nickname: String?,
    gender: Int?,
    myId: Long?,
    bubbleImage: String?,
    vipLevel: Int?,
    wealthLevel: Int,
    charmLevel: Int,
    adminLevel: Int?,
    levelLabel: String?
) {
    _roomTextSent.emit(sentRoomId)
    // Show the sent text locally on the room's bullet screen
    _bulletScreenPushes.emit(
        RoomBulletScreenPush(
            channel = RoomMessageChannel.ROOM,
            content = content,
            nickname = nickname,
            gender = gender,
            userId = myId,
            bubbleImage = bubbleImage,
            vipLevel = vipLevel,
            wealthLevel = wealthLevel,
            charmLevel = charmLevel,
            adminLevel = adminLevel,
            levelLabel = levelLabel,
            false
        )
    )
}
