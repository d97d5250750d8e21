/*
 * Fills a text view's glyphs with a gradient built from up to five colors declared in XML, with an
 * optional gradient outline drawn underneath. Colors are read once in init. The fill shader is
 * rebuilt on every size or text change because it depends on width and height. onDraw briefly
 * switches the shared text paint to stroke mode with the stroke shader, draws, resets the paint
 * and fill shader, then draws again. A single color is doubled so the shader helper always gets at
 * least two.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.TextView
import com.fendavia.ui.R

open class MyTextViewGradientColor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MyTextView(context, attrs, defStyleAttr) {
    /**
     * An empty array means no gradient, so initGradient leaves the paint's plain text color in
     * place.
     */
    private var mColors = intArrayOf()
    /**
     * This is the TextView's own paint, so any shader or style set here applies to every later
     * text draw.
     */
    private val textPaint: TextPaint
        get() = paint

    /**
     * The five color fields are copied into mColors only in init, so assigning them afterwards
     * does not change drawing; use setColors instead.
     */
    var mColor1: Int? = null
    var mColor2: Int? = null
    var mColor3: Int? = null
    var mColor4: Int? = null
    var mColor5: Int? = null
    var mColorOrientation: Int? = null

    private var mStrokeWidth: Float = 0f
    private var mStrokeColorOrientation = 0
    private var mStrokeColors: IntArray? = null

    init {
        val styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.MyViewHelper, defStyleAttr, 0
        )

        // getColorOrNull yields null for unset attributes, so listOfNotNull skips gaps: setting
        // only colors 1 and 3 gives a two-color array.
        mColor1 = styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_color_1)
        mColor2 = styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_color_2)
        mColor3 = styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_color_3)
        mColor4 = styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_color_4)
        mColor5 = styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_color_5)
        mColorOrientation =
            styledAttributes.getInt(R.styleable.MyViewHelper_text_color_gradient_orientation, 0)
        mColors = listOfNotNull(
            mColor1,
            mColor2,
            mColor3,
            mColor4,
            mColor5
        ).toIntArray().withAtLeastTwoColors()

        mStrokeWidth = styledAttributes.getDimension(R.styleable.MyViewHelper_text_stroke_width, 0f)
        mStrokeColorOrientation =
            styledAttributes.getInt(R.styleable.MyViewHelper_text_stroke_color_gradient_orientation, 0)
        // With no stroke colors set, the empty list becomes null rather than an empty array, which
        // makes onDraw skip the outline pass.
        mStrokeColors = listOfNotNull(
            styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_stroke_color_1),
            styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_stroke_color_2),
            styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_stroke_color_3),
            styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_stroke_color_4),
            styledAttributes.getColorOrNull(R.styleable.MyViewHelper_text_stroke_color_5),
        ).takeIf { it.isNotEmpty() }?.toIntArray()?.withAtLeastTwoColors()

        // Recycled only after every attribute has been read.
        styledAttributes.recycle()
    }

    /**
     * The gradient spans the view's current width and height, so it has to be rebuilt whenever
     * they change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        initGradient()
    }

    private fun initGradient() {
        if (mColors.isNullOrEmpty()) return

        val orientation = mColorOrientation.orDefault()
        val gradientShader = MyDrawableUtils.getGradientShader(
            mColors,
            width,
            height, orientation = orientation
        )
        textPaint.shader = gradientShader
    }


    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)

        initGradient()
    }


    override fun onDraw(canvas: Canvas) {
        // The outline is drawn only when stroke colors exist and the width is positive, so a width
        // of 0 disables it.
        if (mStrokeColors.isNullOrEmpty().not() && mStrokeWidth > 0f) {
            val gradientShader = MyDrawableUtils.getGradientShader(
                mStrokeColors!!,
                width,
                height,
                orientation = mStrokeColorOrientation
            )
            textPaint.apply {
                style = Paint.Style.STROKE
                strokeWidth = mStrokeWidth
                shader = gradientShader
            }
            super.onDraw(canvas)

            // revert back
            textPaint.apply {
                style = Paint.Style.FILL
                strokeWidth = 0f
                shader = null
            }
            // The reset above cleared the shader, so the fill gradient is reapplied before the
            // second pass.
            initGradient()
        }
        // The fill pass draws over the outline, so only the part of the stroke outside the glyph
        // edges stays visible.
        super.onDraw(canvas)
    }


    /**
     * Null or empty input falls back to the current default text color, doubled, which gives a
     * flat gradient; the array is copied so later edits by the caller do not affect the view.
     */
    fun setColors(colors: IntArray?) {
        mColors = (colors?.copyOf().takeIf { it.isNullOrEmpty().not() }
            ?: intArrayOf(textColors.defaultColor)).withAtLeastTwoColors()
        initGradient()
    }

    /**
     * Passing null or empty colors turns the outline off. Only invalidate is needed because the
     * stroke shader is built in onDraw.
     */
    fun setStrokeColors(strokeWidth: Float, colors: IntArray?, orientation: Int = 0) {
        mStrokeWidth = strokeWidth
        mStrokeColors = colors
            ?.copyOf()
            .takeIf { it.isNullOrEmpty().not() }
            ?.withAtLeastTwoColors()
        mStrokeColorOrientation = orientation
        invalidate()
    }

    /**
     * For example, [red] becomes [red, red]. Empty and multi-color arrays are returned unchanged.
     */
    private fun IntArray.withAtLeastTwoColors(): IntArray {
        return if (this.count() == 1) intArrayOf(this.first(), this.first())
        else this
    }
}
