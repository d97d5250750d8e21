/*
 * Integer codes for seat layouts, stored in MicSeatOption.seatLayoutType.
 */
package com.fendavia.room.model

object MicSeatLayoutType {
    const val ONE_BIG: Int = 1
    const val NO_BIG: Int = 2
    const val TWO_BIG: Int = 3
}
