package com.fendavia.room.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.DynamicDrawableSpan
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan

/**
 * Indents only the first line by [indentPx], leaving room for the badge row drawn over it.
 */
class FirstLineIndentSpan(private val indentPx: Int) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = if (first) indentPx else 0

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?,
    ) = Unit
}

/**
 * Gives every line the same [heightPx], so inline icons do not make lines uneven.
 */
class FixedLineHeightSpan(private val heightPx: Int) : LineHeightSpan {

    override fun chooseHeight(
        text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int,
        fm: Paint.FontMetricsInt,
    ) {
        val current = fm.descent - fm.ascent
        if (current <= 0) return
        // Extra height is split evenly above and below the text.
        val extra = heightPx - current
        fm.ascent -= extra / 2
        fm.descent += extra - extra / 2
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }
}

/**
 * Draws its drawable sitting on the text's bottom (descent) rather than on the baseline.
 */
class TextBottomImageSpan(private val icon: Drawable) : DynamicDrawableSpan(ALIGN_BOTTOM) {

    override fun getDrawable(): Drawable = icon

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        canvas.save()
        canvas.translate(x, (y + paint.fontMetricsInt.descent - icon.bounds.height()).toFloat())
        icon.draw(canvas)
        canvas.restore()
    }
}
