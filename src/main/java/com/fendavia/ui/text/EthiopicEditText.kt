/*
 * Edit text that registers EthiopicFonts.watchInput when it is constructed and calls
 * EthiopicFonts.formatHint before every measure and draw pass.
 */
package com.fendavia.ui.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

class EthiopicEditText : AppCompatEditText {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs)

    /**
     * Here defStyleAttr has no default, so this signature cannot clash with the overloads
     * generated above.
     */
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    companion object {
        fun create(context: Context): EditText = if (EthiopicFonts.isEnabled(context)) {
            EthiopicEditText(context)
        } else {
            EditText(context)
        }
    }

    /**
     * With only secondary constructors, this runs after the super call in both of them.
     */
    init {
        EthiopicFonts.watchInput(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This runs before super so that measuring happens after formatHint has run.
        EthiopicFonts.formatHint(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        EthiopicFonts.formatHint(this)
        super.onDraw(canvas)
    }
}
