/*
 * Fixed list of nine seat choices, ordered by seat count from 36 down to 9, each pairing a layout
 * code with its preview image.
 */
package com.fendavia.room.model

import com.fendavia.chat.R

object MicSeatOptions {
    val all = listOf(
        MicSeatOption(36, MicSeatLayoutType.NO_BIG, R.mipmap.ic_mic_seat_36),
        MicSeatOption(30, MicSeatLayoutType.NO_BIG, R.mipmap.ic_mic_seat_30),
        MicSeatOption(26, MicSeatLayoutType.TWO_BIG, R.mipmap.ic_mic_seat_26),
        MicSeatOption(25, MicSeatLayoutType.ONE_BIG, R.mipmap.ic_mic_seat_25),
        MicSeatOption(24, MicSeatLayoutType.NO_BIG, R.mipmap.ic_mic_seat_24),
        MicSeatOption(20, MicSeatLayoutType.NO_BIG, R.mipmap.ic_mic_seat_20),
        MicSeatOption(16, MicSeatLayoutType.ONE_BIG, R.mipmap.ic_mic_seat_16),
        MicSeatOption(12, MicSeatLayoutType.TWO_BIG, R.mipmap.ic_mic_seat_12),
        MicSeatOption(9, MicSeatLayoutType.ONE_BIG, R.mipmap.ic_mic_seat_9)
    )

    /**
     * Index into all, so the default is the first entry: 36 seats with NO_BIG.
     */
    const val DEFAULT_INDEX = 0
}
