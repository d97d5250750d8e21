package com.fendavia.ui.imagebrowse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** 原图下载进度环：灰色底环上按 [progress]（0–100）画白色弧，从 12 点顺时针。 */
class RingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val stroke = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = 0x66FFFFFF
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val oval = RectF()

    /** Percent, 0–100; values outside are clamped. */
    var progress: Float = 0f
        set(value) {
            val clamped = value.coerceIn(0f, 100f)
            if (clamped == field) return
            field = clamped
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        oval.set(
            paddingLeft + half, paddingTop + half,
            width - paddingRight - half, height - paddingBottom - half,
        )
        if (oval.width() <= 0f || oval.height() <= 0f) return
        canvas.drawOval(oval, trackPaint)
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, arcPaint)
    }
}
