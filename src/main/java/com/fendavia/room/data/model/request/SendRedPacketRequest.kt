/*
 * Holds one room's red packet coin total, packet count, timing and type.
 */
package com.fendavia.room.data.model.request

data class SendRedPacketRequest(
    val roomId: Long,
    val totalCoins: Long,
    val redCount: Int,
    val openTiming: Int,
    val type: Int
)
