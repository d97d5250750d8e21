/*
 * Pairs an integer value with a label and optional drawable icon.
 */
package com.fendavia.room.model

import androidx.annotation.DrawableRes

data class RoomLuckyBagOption(
    val value: Int,
    val label: String,
    @DrawableRes val iconRes: Int? = null
)
