/*
 * Pairs a seat count with a layout code and a preview resource id.
 */
package com.fendavia.room.model

data class MicSeatOption(
    val seatCount: Int,
    val seatLayoutType: Int,
    val previewRes: Int
)
