/*
 * Image span that draws its drawable centered on the middle of the text rather than on the
 * baseline. getSize widens the line metrics so the icon fits around that middle, and draw moves
 * the canvas to the same point. swapDrawable changes the image without changing its size.
 */
package com.fendavia.room.model

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

/**
 * CenteredImageSpan：让图片在文字中垂直居中显示。
 */
class CenteredImageSpan(drawable: Drawable) : DynamicDrawableSpan() {

    private var icon: Drawable = drawable
    private val natMetrics = Paint.FontMetricsInt()

    override fun getDrawable(): Drawable = icon

    fun swapDrawable(newIcon: Drawable) {
        // The new image takes the old width and height, so the size getSize already measured stays
        // valid.
        val b = icon.bounds
        newIcon.setBounds(0, 0, b.width(), b.height())
        icon = newIcon
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        val bounds = icon.bounds
        if (fm != null) {
            // Example: an icon height of 32 gives a bleed of 2 and a half of 18. With ascent -28
            // and descent 8 the center is -10, so the line must reach at least from -28 to 8.
            val bleed = bounds.height() / ICON_BLEED_DIVISOR
            val half = bounds.height() / 2 + bleed
            paint.getFontMetricsInt(natMetrics)
            val center = (natMetrics.ascent + natMetrics.descent) / 2
            fm.ascent = minOf(fm.ascent, center - half)
            fm.descent = maxOf(fm.descent, center + half)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.width()
    }

    /**
     * 不用 super.draw（基线对齐）→ 强制整个 drawable 视觉居中。
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val fm = paint.fontMetricsInt
        val textCenterY = (y + (fm.ascent + fm.descent) / 2)
        val transY = textCenterY - icon.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        icon.draw(canvas)
        canvas.restore()
    }

    private companion object {
        const val ICON_BLEED_DIVISOR = 16
    }
}
