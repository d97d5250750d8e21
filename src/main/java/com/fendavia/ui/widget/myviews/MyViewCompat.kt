/*
 * Shared helpers for these views: TypedArray readers that return null, defaults for nullable
 * numbers, dp conversion, a locale-based RTL check, and bitmap utilities that rasterize a drawable
 * and mask a bitmap to a rounded rectangle.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.annotation.StyleableRes
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import java.util.Locale

/**
 * getColorOrThrow throws when the attribute is undefined, and the catch turns that into null, so
 * callers can tell an unset attribute from any real color, including 0.
 */
internal fun TypedArray.getColorOrNull(@StyleableRes index: Int): Int? = try {
    getColorOrThrow(index)
} catch (e: Exception) {
    null
}

internal fun TypedArray.getDimensionOrNull(@StyleableRes index: Int): Float? = try {
    getDimensionOrThrow(index)
} catch (e: Exception) {
    null
}

internal fun Float?.orDefault(default: Float = 0f) = this ?: default
internal fun Int?.orDefault(default: Int = 0) = this ?: default

internal fun Any?.isNotNull(): Boolean = this != null

internal fun IntArray?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

/**
 * Reads the default locale, not any view's resolved layout direction.
 */
fun isRtlLayout(): Boolean =
    TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

/**
 * For example, 8f on a screen with density 2.0 gives 16f pixels.
 */
internal fun Float.dp(context: Context): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this,
    context.resources.displayMetrics,
)


fun drawableToBitmap(context: Context, drawable: Drawable): Bitmap {
    // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, get a 1×1 bitmap.
    val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
    val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    drawable.setBounds(0, 0, width, height)
    return bitmap
}

fun roundBitmap(
    source: Bitmap,
    radii: FloatArray
): Bitmap {
    val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val path = Path()
    val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())

    // radii must hold eight values, an x and y radius for each corner.
    path.addRoundRect(rect, radii, Path.Direction.CCW)
    canvas.drawPath(path, paint)

    // SRC_IN keeps source pixels only where the rounded path was painted, so the corners outside
    // the path stay transparent.
    paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
    canvas.drawBitmap(source, 0f, 0f, paint)

    return result
}
