package io.trtc.tuikit.atomicx.albumpicker

import android.graphics.Color
import androidx.annotation.DrawableRes

/**
 * Colours and sizes of the picker, handed to the core theme on [AlbumPickerView.initialize]. Radii
 * and font sizes are in dp; [confirmButtonIcon] 0 means a text-only send button.
 */
data class AlbumPickerTheme(
    var currentPrimaryColor: Int = Color.parseColor("#07C160"),
    var backgroundColor: Int = Color.parseColor("#1A1A1A"),
    var backgroundColorSecondary: Int = Color.parseColor("#2C2C2C"),
    var textColor: Int = Color.WHITE,
    var textColorSecondary: Int = Color.parseColor("#99FFFFFF"),
    var smallRadius: Float = 4f,
    var normalRadius: Float = 8f,
    var bigRadius: Float = 16f,
    var bigFontSize: Float = 18f,
    var normalFontSize: Float = 14f,
    var smallFontSize: Float = 12f,
    @DrawableRes var confirmButtonIcon: Int = 0,
)
