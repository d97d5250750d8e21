package io.trtc.tuikit.atomicx.albumpicker.view.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendavia.chat.R

/** The reasons a [PermissionOverlayView] is shown, each with its texts and icon. */
enum class PermissionOverlayType(
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @DrawableRes val iconRes: Int,
) {
    /** Reading photos and videos is not allowed. */
    ALBUM(
        R.string.album_picker_permission_title,
        R.string.album_picker_permission_desc,
        android.R.drawable.ic_menu_gallery,
    ),
}
