/*
 * An EditText that gets its border and clip from MyBackgroundHelper and switches to the medium
 * typeface when the is_medium_text attribute is set. Ethiopic input handling is attached once, at
 * construction. The helper's path is rebuilt on each size change and used on every draw, and the
 * hint is formatted again before each measure and each draw.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.EditText
import com.fendavia.ui.R
import com.fendavia.ui.text.EthiopicFonts

open class MyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : EditText(context, attrs, defStyleAttr, defStyleRes) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        isCursorVisible = true
        includeFontPadding = false
    }
    val helper: MyBackgroundHelper
    private var mIsMediumText = false

    /**
     * The typed array is recycled as soon as the one boolean has been read.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MyEditText, defStyleAttr, 0)
        mIsMediumText = ta.getBoolean(R.styleable.MyEditText_is_medium_text, false)
        ta.recycle()
        if (mIsMediumText) {
            typeface = MyTextView.mTypefaceMedium
        }
        helper = MyBackgroundHelper(this, attrs, defStyleAttr)
        EthiopicFonts.watchInput(this)
    }

    fun updateTypeFace(isLight: Boolean? = null, isMedium: Boolean? = null, isBold: Boolean? = null) {
        MyCustomViewUtils.updateTypeFace(this, isLight, isMedium, isBold)
    }

    /**
     * The hint is formatted before measuring, so the measured size is based on the formatted hint.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        EthiopicFonts.formatHint(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(w, h)
    }

    /**
     * The border is drawn and the canvas restored before super.onDraw, so the text and cursor are
     * painted over the border and outside the clip.
     */
    override fun onDraw(canvas: Canvas) {
        EthiopicFonts.formatHint(this)
        val save = canvas.save()
        try {
            helper.applyClip(canvas)
            helper.drawBorder(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
        super.onDraw(canvas)
    }
}
