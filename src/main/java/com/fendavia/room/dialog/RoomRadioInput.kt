/*
 * Holds one radio option's text-input settings: hint, incomplete tip, length, digits-only, initial
 * text.
 */
package com.fendavia.room.dialog

import androidx.annotation.StringRes

data class RoomRadioInput(
    val optionIndex: Int,
    @StringRes val hintRes: Int,
    @StringRes val incompleteTipRes: Int,
    val maxLength: Int,
    val numberOnly: Boolean = true,
    val initialValue: String = "",
)
