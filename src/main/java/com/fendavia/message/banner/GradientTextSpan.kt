/*
 * Draws a span's characters itself with a vertical LinearGradient across the glyph height. getSize
 * returns the text width and widens the line metrics to fit the font. draw paints the text at the
 * baseline using a copy of the paint with the gradient shader set.
 */
package com.fendavia.message.banner

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/**
 * Span that draws its text with a vertical gradient.
 *
 * The gradient runs from the font's ascent to its descent around the baseline.
 */
internal class GradientTextSpan(
    private val text: String,
    private val colors: IntArray,
) : ReplacementSpan() {

    /**
     * Working on a copy keeps the shader and the anti-alias flag off the shared paint that the
     * layout passes in.
     */
    private fun prepare(paint: Paint): TextPaint =
        TextPaint(paint).apply { isAntiAlias = true }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        val tp = prepare(paint)
        // Metrics are only widened, never shrunk, so a scaled-up span can make the line taller.
        fm?.apply {
            val fontMetrics = tp.fontMetricsInt
            ascent = minOf(ascent, fontMetrics.ascent)
            descent = maxOf(descent, fontMetrics.descent)
            top = minOf(top, fontMetrics.top)
            bottom = maxOf(bottom, fontMetrics.bottom)
        }
        return tp.measureText(text, start, end).roundToInt()
    }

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
        val tp = prepare(paint)
        val metrics = tp.fontMetricsInt
        // ascent is negative. With baseline y = 100, ascent -30 and descent 8, the gradient runs
        // from 70 to 108. null positions space the colors evenly.
        tp.shader = LinearGradient(
            0f,
            (y + metrics.ascent).toFloat(),
            0f,
            (y + metrics.descent).toFloat(),
            colors,
            null,
            Shader.TileMode.CLAMP,
        )
        // Falls back to the constructor text when no text or an empty range is passed in.
        if (text != null && start < end) {
            canvas.drawText(text, start, end, x, y.toFloat(), tp)
        } else {
            canvas.drawText(this.text, 0, this.text.length, x, y.toFloat(), tp)
        }
    }
}
