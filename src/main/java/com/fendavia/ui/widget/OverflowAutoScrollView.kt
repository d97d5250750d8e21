/*
 * Scrolls its only child back and forth when that child is wider than this view, at a fixed speed,
 * with an optional start delay read from XML. Each size change and layout pass posts retune, which
 * measures the overflow and restarts the animation only when that distance has changed.
 * startedDistance and pendingDistance are shared by retune, the delayed start task and stopScroll,
 * so a delayed start only fires for the distance it was scheduled with. Detaching stops both the
 * pending start and the animator.
 */
package com.fendavia.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import com.fendavia.core.ext.dp2px
import com.fendavia.ui.R

class OverflowAutoScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private companion object {
        const val SPEED_DP_PER_SECOND = 20f
    }

    private var scroller: ObjectAnimator? = null
    /**
     * 20 dp converted to pixels, then divided by 1000 to give pixels per millisecond.
     */
    private val speedPxPerMs = context.dp2px(SPEED_DP_PER_SECOND) / 1000f
    /**
     * Set to -1 when nothing is started or scheduled, so no real overflow distance can match it.
     */
    private var startedDistance = -1
    private var pendingDistance = -1
    /**
     * The task drops itself if stopScroll or a newer retune has changed startedDistance since it
     * was posted.
     */
    private val startScrollTask = Runnable {
        val distance = pendingDistance
        pendingDistance = -1
        if (distance == startedDistance && distance > 0) scrollBackAndForth(distance)
    }
    private val startDelayMs: Long

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        context.obtainStyledAttributes(attrs, R.styleable.OverflowAutoScrollView).run {
            startDelayMs = getInt(R.styleable.OverflowAutoScrollView_scroll_start_delay, 0).coerceAtLeast(0).toLong()
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { retune() }
    }

    override fun onDetachedFromWindow() {
        stopScroll()
        super.onDetachedFromWindow()
    }

    fun refresh() = requestLayout()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        post { retune() }
    }

    private fun retune() {
        // Overflow is the child width minus this view's width, floored at 0. For example, a 500 px
        // child in a 300 px view gives 200.
        val distance = maxOf(0, (getChildAt(0)?.width ?: 0) - width)
        if (distance == 0) {
            scrollX = 0
            stopScroll()
            return
        }
        // Repeated layout passes with the same overflow leave a running or waiting animation alone
        // instead of restarting it from 0.
        val unchanged = distance == startedDistance && (scroller?.isRunning == true || distance == pendingDistance)
        if (unchanged) return
        stopScroll()
        startedDistance = distance
        if (startDelayMs > 0) {
            pendingDistance = distance
            postDelayed(startScrollTask, startDelayMs)
            return
        }
        scrollBackAndForth(distance)
    }

    private fun scrollBackAndForth(distance: Int) {
        scroller = ObjectAnimator.ofInt(this, "scrollX", 0, distance).apply {
            // The duration covers one direction. For example, 200 px at 0.04 px/ms gives 5000 ms.
            duration = (distance / speedPxPerMs).toLong()
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            // With INFINITE repeats, REVERSE plays 0 to distance and then distance back to 0,
            // endlessly.
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    private fun stopScroll() {
        removeCallbacks(startScrollTask)
        pendingDistance = -1
        scroller?.cancel()
        scroller = null
        startedDistance = -1
    }
}
