/*
 * A LinearLayout that draws a MyBackgroundHelper border beneath its children and rebuilds the
 * border path on each size change.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

open class MyLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    val helper: MyBackgroundHelper

    init {
        helper = MyBackgroundHelper(this, attrs, defStyleAttr)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(w, h)
    }

    /**
     * restoreToCount undoes the clip and the border drawing before the children draw, so the
     * children stay unclipped and appear above the border.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        try {
            helper.applyClip(canvas)
            helper.drawBorder(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
        super.dispatchDraw(canvas)
    }
}
