/*
 * Draws a stroked arc around the view whose sweep is proportional to a stored remaining fraction.
 * setFraction clamps the value and requests a redraw, and onDraw recomputes the arc bounds from
 * the current size on every draw.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fendavia.chat.R
import com.fendavia.core.ext.dp2px

/**
 * Combo 按钮外圈圆弧进度：[fraction] 为剩余比例，1→满圆，0→0°。
 */
class ComboCountDownRing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val strokePx = dp2px(context, STROKE_DP)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokePx.toFloat()
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.color_FFEC3D)
    }
    private val oval = RectF()

    private var fraction = 1f

    fun setFraction(value: Float) {
        // Clamping keeps the sweep between 0° and 360°: 1.4 becomes 1, a full circle, and -0.2
        // becomes 0, which draws nothing.
        fraction = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the oval edge, so insetting by half its width keeps the
        // round-capped stroke inside the view bounds.
        val pad = strokePx / 2f
        oval.set(pad, pad, width - pad, height - pad)
        // Passing false for useCenter draws an open arc rather than a pie slice. For example,
        // fraction 0.25 sweeps 90° from 12 o'clock to 3 o'clock.
        canvas.drawArc(oval, START_ANGLE, fraction * FULL_SWEEP, false, paint)
    }

    private companion object {
        const val STROKE_DP = 3f
        /** 12 点方向起步，顺时针至满圆 */
        const val START_ANGLE = -90f
        const val FULL_SWEEP = 360f
    }
}
