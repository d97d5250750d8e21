/*
 * Describes one room seat: occupant details plus microphone, lock and crown flags and received
 * coins, all nullable and defaulting to null.
 */
package com.fendavia.room.data.model.response

import com.fendavia.data.user.model.AvatarFrameResp

data class ChatRoomSeatResponse(
    val userId: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val avatarFrame: AvatarFrameResp? = null,
    val micStatus: Boolean? = null,
    val seatNo: Int? = null,
    val gender: Int? = null,
    val seatLock: Boolean? = null,
    val crownSeat: Boolean? = null,
    val receivedCoins: Long? = null,
)
