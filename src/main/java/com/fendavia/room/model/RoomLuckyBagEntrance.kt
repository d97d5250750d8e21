/*
 * Bundles an optional packet, a pending count and a slide-in flag.
 */
package com.fendavia.room.model

import com.fendavia.room.data.model.response.CoinRedPacketInfo

data class RoomLuckyBagEntrance(
    val packet: CoinRedPacketInfo?,
    val pendingCount: Int,
    val slideIn: Boolean
)
