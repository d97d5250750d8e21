/*
 * Draws a soft glow as a single oval filled with glowColor and blurred by a BlurMaskFilter,
 * positioned from fixed design coordinates scaled to the view's current size. onSizeChanged
 * computes the oval and blur radius and onDraw only paints them, so nothing shows before a
 * positive size is laid out.
 */
package com.fendavia.message.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fendavia.chat.R

class ChatVoiceRecordGlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val oval = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var glowColor: Int = ContextCompat.getColor(context, R.color.message_color_7c3cff)
        set(value) {
            // Skips the redraw when the color is unchanged.
            if (field == value) {
                return
            }
            field = value
            paint.color = value
            invalidate()
        }

    init {
        // BlurMaskFilter is not applied on a hardware-accelerated canvas, so the view draws on a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.color = glowColor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w <= 0 || h <= 0) return
        // Example: at 750x528 both factors are 2, giving the oval (-128, 210, 880, 840), which
        // overflows the view so only its upper arch is visible.
        val sx = w / DESIGN_W
        val sy = h / DESIGN_H
        val cx = ELLIPSE_CX * sx
        val cy = ELLIPSE_CY * sy
        val rx = ELLIPSE_RX * sx
        val ry = ELLIPSE_RY * sy
        oval.set(cx - rx, cy - ry, cx + rx, cy + ry)
        // The blur radius scales with the horizontal factor only, so 40 becomes 80 at double
        // width.
        paint.maskFilter = BlurMaskFilter(BLUR * sx, BlurMaskFilter.Blur.NORMAL)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(oval, paint)
    }

    companion object {
        private const val DESIGN_W = 375f
        private const val DESIGN_H = 264f

        private const val ELLIPSE_CX = 188f
        private const val ELLIPSE_CY = 262.5f
        private const val ELLIPSE_RX = 252f
        private const val ELLIPSE_RY = 157.5f

        private const val BLUR = 40f
    }
}
