/*
 * Draws text with an outline behind its fill. onDraw first draws the layout with its paint
 * switched to stroke style and stroke colour, puts the paint back, and then lets the superclass
 * draw the normal text on top. The compound-padding overrides enlarge the text area by the stroke
 * and slant insets so the outline is not clipped, which is why both setters request a new layout.
 * All text set or appended goes through EthiopicFonts.format, and formatHint runs before every
 * measure and draw.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.fendavia.ui.R
import com.fendavia.ui.text.EthiopicFonts

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

class StrokeTextView : AppCompatTextView {

    /**
     * The outline is drawn only when the width is above zero and the colour is not transparent, so
     * both defaults leave it off.
     */
    private var strokeColor: Int = Color.TRANSPARENT
    private var strokeWidthPx: Float = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0)
        strokeColor = arr.getColor(R.styleable.StrokeTextView_strokeColor, Color.TRANSPARENT)
        strokeWidthPx = arr.getDimension(R.styleable.StrokeTextView_strokeWidth, 0f)
        arr.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(EthiopicFonts.format(context, text), type)
    }

    override fun append(text: CharSequence, start: Int, end: Int) {
        if (!EthiopicFonts.isEnabled(context)) {
            super.append(text, start, end)
            return
        }

        // Only the start..end slice is formatted, and all of the result is appended, because its
        // length can differ from end - start.
        val formatted = EthiopicFonts.format(context, text.subSequence(start, end))!!
        super.append(formatted, 0, formatted.length)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        EthiopicFonts.formatHint(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        // The insets depend on the colour as well, so switching to or from transparent changes the
        // padding.
        requestLayout()
        invalidate()
    }

    fun setStrokeWidthPx(widthPx: Float) {
        // A negative width is clamped to 0, which turns the outline off.
        strokeWidthPx = widthPx.coerceAtLeast(0f)
        requestLayout()
        invalidate()
    }

    private val hasStroke: Boolean
        get() = strokeWidthPx > 0f && strokeColor != Color.TRANSPARENT

    private val strokeInset: Int
        get() = if (hasStroke) ceil(strokeWidthPx / 2f).toInt() else 0

    // Extra side room for the stroke plus any slant of the glyphs.
    private val horizontalInset: Int
        get() {
            if (!hasStroke) return 0
            val syntheticSkew = abs(paint.textSkewX)
            val italic = typeface?.isItalic == true
            // An italic typeface counts as a lean of at least 0.25. With width 4, textSize 40 and
            // skew -0.25, the inset is ceil(2 + 10) = 12 px on each side.
            val lean = max(syntheticSkew, if (italic) 0.25f else 0f)
            return ceil((strokeWidthPx / 2f) + (textSize * lean)).toInt()
        }

    override fun getCompoundPaddingLeft(): Int {
        return super.getCompoundPaddingLeft() + horizontalInset
    }

    override fun getCompoundPaddingRight(): Int {
        return super.getCompoundPaddingRight() + horizontalInset
    }

    override fun getCompoundPaddingTop(): Int {
        return super.getCompoundPaddingTop() + strokeInset
    }

    override fun getCompoundPaddingBottom(): Int {
        return super.getCompoundPaddingBottom() + strokeInset
    }

    override fun onDraw(canvas: Canvas) {
        EthiopicFonts.formatHint(this)
        if (strokeWidthPx <= 0f || strokeColor == Color.TRANSPARENT) {
            super.onDraw(canvas)
            return
        }

        // Without a layout, nothing is drawn in this pass, not even the fill.
        val layout = layout ?: return
        val layoutPaint = layout.paint
        val originalStyle = layoutPaint.style
        val originalStrokeWidth = layoutPaint.strokeWidth
        val originalColor = layoutPaint.color

        val count = canvas.save()
        try {
            // Layout coordinates start at the text area, and the total padding already includes
            // the insets.
            canvas.translate(totalPaddingLeft.toFloat(), totalPaddingTop.toFloat())

            // Draw stroke first.
            layoutPaint.style = Paint.Style.STROKE
            layoutPaint.strokeWidth = strokeWidthPx
            layoutPaint.color = strokeColor
            layout.draw(canvas)
        } finally {
            // The layout's paint is shared with super.onDraw. Restoring it in finally stops the
            // fill from inheriting the stroke settings, even if drawing throws.
            layoutPaint.style = originalStyle
            layoutPaint.strokeWidth = originalStrokeWidth
            layoutPaint.color = originalColor
            canvas.restoreToCount(count)
        }

        // Draw fill text on top, along with drawables, hint, cursor and selection.
        super.onDraw(canvas)
    }
}
