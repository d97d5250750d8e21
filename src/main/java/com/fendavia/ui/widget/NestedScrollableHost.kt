/*
 * Wraps a scrollable child and settles touch ownership with the parent. On each down it stops the
 * parent from intercepting. Once movement passes the touch slop, it lets the parent intercept only
 * when vertical travel is at least as large as horizontal travel.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 处理嵌套滑动冲突：横向滑动交给子 View，纵向滑动交还父容器
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleInterceptTouch(ev)
        return super.onInterceptTouchEvent(ev)
    }

    private fun handleInterceptTouch(ev: MotionEvent) {
        when {
            ev.action == MotionEvent.ACTION_DOWN -> {
                initialX = ev.x
                initialY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            ev.action == MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - initialX)
                val dy = abs(ev.y - initialY)
                if (dx > touchSlop || dy > touchSlop) {
                    // For example, dx 30 and dy 10 keep the parent out, while dx 10 and dy 30 pass
                    // false, so the parent may take the gesture; equal travel counts as vertical.
                    parent.requestDisallowInterceptTouchEvent(dx > dy)
                }
            }
        }
    }
}
