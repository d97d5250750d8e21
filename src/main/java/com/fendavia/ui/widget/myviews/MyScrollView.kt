/*
 * Caps the scroll view's measured height at a pixel maximum read from layout attributes, and draws
 * a clipped border through a MyBackgroundHelper. The helper gets the new path on each size change,
 * then applies its clip and border at the start of each dispatchDraw.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ScrollView
import com.fendavia.ui.R

/**
 * Custom scroll view with an optional maximum height
 */
open class MyScrollView : ScrollView {

    /**
     * Maximum height in pixels; 0 means no cap.
     */
    var maxHeight: Int

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        helper = MyBackgroundHelper(this, attrs, defStyleAttr)

        val styled = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView, 0, 0)
        // SIZES
        maxHeight = styled.getDimensionPixelSize(R.styleable.MyScrollView_max_height, 0)
        styled.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A zero cap or a zero measured height leaves the measurement from super as is.
        if (maxHeight == 0) return
        if (measuredHeight == 0) return
        // With a cap of 500 px, a measured 800 becomes 500 while a measured 300 stays 300; the
        // width is kept.
        if (measuredHeight > maxHeight) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }

    val helper: MyBackgroundHelper

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val checkpoint = canvas.save()
        try {
            helper.applyClip(canvas)
            helper.drawBorder(canvas)
        } finally {
            // The restore happens before super.dispatchDraw, so the clip from applyClip covers
            // only the border drawing.
            canvas.restoreToCount(checkpoint)
        }
        super.dispatchDraw(canvas)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        defStyleRes = 0
    )
}
