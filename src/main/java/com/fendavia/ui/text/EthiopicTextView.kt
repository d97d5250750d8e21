/*
 * Material text view that passes all text through EthiopicFonts.format on setText. On append it
 * does the same only when EthiopicFonts.isEnabled reports true for the context. Like
 * EthiopicEditText, it calls formatHint before measure and draw. The factory falls back to a plain
 * TextView when the feature is off.
 */
package com.fendavia.ui.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.textview.MaterialTextView

class EthiopicTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : MaterialTextView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Code that builds views directly uses this to make the same choice the inflaters make.
         */
        fun create(context: Context): TextView = if (EthiopicFonts.isEnabled(context)) {
            EthiopicTextView(context)
        } else {
            TextView(context)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(EthiopicFonts.format(context, text), type)
    }

    override fun append(text: CharSequence, start: Int, end: Int) {
        // When disabled, the caller's range goes through unchanged and format is skipped.
        if (!EthiopicFonts.isEnabled(context)) {
            super.append(text, start, end)
            return
        }
        // Only the requested slice is formatted. For append("abcdef", 2, 4), only "cd" is
        // formatted.
        val formatted = EthiopicFonts.format(context, text.subSequence(start, end))!!
        // The whole formatted result is appended because its length may differ from end - start.
        super.append(formatted, 0, formatted.length)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        EthiopicFonts.formatHint(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        EthiopicFonts.formatHint(this)
        super.onDraw(canvas)
    }
}
