/*
 * An image view that calls onDrawableSet each time a non-null drawable is passed to
 * setImageDrawable, so callers can react once an image is applied; setting null does not call it.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoomVipEntryBgImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var onDrawableSet: (() -> Unit)? = null

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null) onDrawableSet?.invoke()
    }
}
