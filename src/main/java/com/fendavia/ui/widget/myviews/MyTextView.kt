/*
 * Extends TextView to pick a medium or light typeface, optionally italic, from layout flags, and
 * to pass text and hints through EthiopicFonts before they are shown. It also draws a clipped
 * border through a MyBackgroundHelper. The secondary constructors chain to the three-argument one,
 * which reads the attributes, sets the typeface and then creates the helper. Set and appended text
 * is formatted first. Hint formatting runs before each measure and each draw.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.fendavia.ui.R
import com.fendavia.ui.text.EthiopicFonts

/**
 * Custom text view: TextView with custom properties (medium/italic).
 */
open class MyTextView : TextView {

    private var mIsMediumText = false
    private var mIsItalicText = false
    private var mIsLightText = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Avoid including font padding in the text height
        includeFontPadding = false
        // Use default direction for text based on the system locale
        textDirection = TEXT_DIRECTION_LOCALE
        // Check the font type
        val styled = context.obtainStyledAttributes(attrs, R.styleable.MyTextView, defStyleAttr, 0)
        // Attributes are resolved against defStyleAttr, so a theme style can supply these flags.
        mIsMediumText =
            styled.getBoolean(R.styleable.MyTextView_is_medium_text, false)
        mIsItalicText =
            styled.getBoolean(R.styleable.MyTextView_is_italic_text, false)
        mIsLightText =
            styled.getBoolean(R.styleable.MyTextView_is_light_text, false)
        styled.recycle()
        // Set the typeface
        if (mIsMediumText) {
            if (mIsItalicText) {
                typeface = mTypefaceMediumItalic
            } else {
                typeface = mTypefaceMedium
            }
        }
        // This check runs after the medium one, so when both flags are true the light face wins:
        // medium and light with italic gives mTypefaceLightItalic.
        if (mIsLightText) {
            if (mIsItalicText) {
                typeface = mTypefaceLightItalic
            } else {
                typeface = mTypefaceLight
            }
        }
        helper = MyBackgroundHelper(this, attrs, defStyleAttr)
    }

    fun updateTypeFace(
        isLight: Boolean? = null,
        isMedium: Boolean? = null,
        isBold: Boolean? = null
    ) {
        // Null arguments are passed on unchanged to MyCustomViewUtils.
        MyCustomViewUtils.updateTypeFace(this, isLight, isMedium, isBold)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Every setText path, including the plain text setter, formats the text before TextView
        // stores it.
        super.setText(EthiopicFonts.format(context, text), type)
    }

    override fun append(text: CharSequence, start: Int, end: Int) {
        // When EthiopicFonts is off, the original range is appended untouched.
        if (!EthiopicFonts.isEnabled(context)) {
            super.append(text, start, end)
            return
        }
        // Only the start..end range is formatted, for example append("hello", 1, 3) formats "el".
        // The whole formatted result is then appended, because its length can differ from end -
        // start.
        val formatted = EthiopicFonts.format(context, text.subSequence(start, end))!!
        super.append(formatted, 0, formatted.length)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The hint is formatted before super measures, so sizing uses the formatted hint.
        EthiopicFonts.formatHint(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        EthiopicFonts.formatHint(this)

        val checkpoint = canvas.save()
        try {
            helper.applyClip(canvas)
            helper.drawBorder(canvas)
        } finally {
            // Restoring before super.onDraw keeps the text from being clipped by applyClip.
            canvas.restoreToCount(checkpoint)
        }
        super.onDraw(canvas)
    }

    val helper: MyBackgroundHelper

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    companion object {

        // Each typeface is created on first access and shared by all instances.
        val mTypefaceBoldItalic by lazy {
            Typeface.create("sans-serif-bold", Typeface.BOLD_ITALIC)
        }
        val mTypefaceMedium by lazy {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        val mTypefaceMediumItalic by lazy {
            Typeface.create("sans-serif-medium", Typeface.ITALIC)
        }
        val mTypefaceLight by lazy {
            Typeface.create("sans-serif-light", Typeface.NORMAL)
        }
        val mTypefaceLightItalic by lazy {
            Typeface.create("sans-serif-light", Typeface.ITALIC)
        }
    }
}
