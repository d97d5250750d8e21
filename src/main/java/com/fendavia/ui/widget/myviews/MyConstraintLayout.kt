/*
 * Hosts a MyBackgroundHelper: size changes rebuild its paths, and each dispatchDraw clips and
 * strokes the border inside a saved canvas state, restoring it before the children draw so they
 * paint unclipped on top of the border.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

open class MyConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    val helper = MyBackgroundHelper(view = this, attrs = attrs, defStyleAttr = defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val checkpoint = canvas.save()
        try {
            helper.applyClip(canvas = canvas)
            helper.drawBorder(canvas = canvas)
        } finally {
            // Runs even if drawing throws, so the clip never carries into the children's pass.
            canvas.restoreToCount(checkpoint)
        }
        super.dispatchDraw(canvas)
    }

}
