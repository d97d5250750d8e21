// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.graphics.Color

/** Theme of the picker, shared by every picker view of the process. */
class AlbumPickerCoreTheme private constructor() {

    var currentPrimaryColor: Int = Color.parseColor("#07C160")
        private set
    var backgroundColor: Int = Color.parseColor("#1A1A1A")
        private set
    var backgroundColorSecondary: Int = Color.parseColor("#2C2C2C")
        private set
    var textColor: Int = Color.WHITE
        private set
    var textColorSecondary: Int = Color.parseColor("#99FFFFFF")
        private set
    /** Backdrop of the full-screen preview and editor. */
    val darkBackground: Int = Color.BLACK
    var smallRadius: Float = 4f
        private set
    var normalRadius: Float = 8f
        private set
    var bigRadius: Float = 16f
        private set
    var bigFontSize: Float = 18f
        private set
    var normalFontSize: Float = 14f
        private set
    var smallFontSize: Float = 12f
        private set
    var confirmButtonIcon: Int = 0
        private set

    fun initialize(
        context: Context,
        currentPrimaryColor: Int,
        backgroundColor: Int,
        backgroundColorSecondary: Int,
        textColor: Int,
        textColorSecondary: Int,
        smallRadius: Float,
        normalRadius: Float,
        bigRadius: Float,
        bigFontSize: Float,
        normalFontSize: Float,
        smallFontSize: Float,
        confirmButtonIcon: Int,
    ) {
        this.currentPrimaryColor = currentPrimaryColor
        this.backgroundColor = backgroundColor
        this.backgroundColorSecondary = backgroundColorSecondary
        this.textColor = textColor
        this.textColorSecondary = textColorSecondary
        this.smallRadius = smallRadius
        this.normalRadius = normalRadius
        this.bigRadius = bigRadius
        this.bigFontSize = bigFontSize
        this.normalFontSize = normalFontSize
        this.smallFontSize = smallFontSize
        this.confirmButtonIcon = confirmButtonIcon
    }

    companion object {
        private val instance = AlbumPickerCoreTheme()

        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): AlbumPickerCoreTheme = instance
    }
}
