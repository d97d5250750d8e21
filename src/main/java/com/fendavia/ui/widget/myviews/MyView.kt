/*
 * A ConstraintLayout that hands clipping and border drawing to MyBackgroundHelper. The helper's
 * path is updated on each size change and used on each dispatchDraw. The canvas state is saved
 * around the helper calls and restored before super.dispatchDraw draws the children.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.withSave

open class MyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Built during field initialization from the same attrs, so it exists before the first
     * onSizeChanged.
     */
    val helper = MyBackgroundHelper(this, attrs, defStyleAttr)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(width = w, height = h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.withSave {
            helper.applyClip(canvas)
            helper.drawBorder(canvas)
        }
        super.dispatchDraw(canvas)
    }
}
