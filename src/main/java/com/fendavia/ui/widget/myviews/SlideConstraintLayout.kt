/*
 * A ConstraintLayout that the user can drag with a finger. A press records the raw screen point
 * and the view's starting x/y. Once the finger moves past the touch slop, the layout takes the
 * gesture from its children and moves itself by the raw delta. Callbacks report the drag start,
 * each new position, the on-screen center, and the end or cancel. A touch that never passes the
 * slop becomes performClick, and on release the position is clamped inside the parent's padded
 * area. The drag relies on the state that ACTION_DOWN stores in onInterceptTouchEvent.
 */
package com.fendavia.ui.widget.myviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

class SlideConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MyConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Fires once per gesture, on the first move past the slop.
     */
    var onDragStart: (() -> Unit)? = null
    /**
     * Receives the view's center in screen coordinates, not its x/y.
     */
    var onDragMove: ((Float, Float) -> Unit)? = null
    var onDragPositionChanged: ((Float, Float) -> Unit)? = null
    var onDragEnd: ((Float, Float) -> Unit)? = null
    var onDragCancel: (() -> Unit)? = null

    /** 以方法形式设置 [onDragPositionChanged]（拖动中及松手时的 x、y）。 */
    @JvmName("setOnDragPositionChangedListener")
    fun setOnDragPositionChanged(listener: (x: Float, y: Float) -> Unit) {
        onDragPositionChanged = listener
    }

    /** 以方法形式设置 [onDragEnd]（松手时的 x、y）。 */
    @JvmName("setOnDragEndListener")
    fun setOnDragEnd(listener: (x: Float, y: Float) -> Unit) {
        onDragEnd = listener
    }

    /**
     * In pixels; overTouchSlop compares it with |dx| + |dy|.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var startViewX = 0f
    private var startViewY = 0f
    /**
     * sliding turns true once the slop is passed, and dragStarted keeps onDragStart to one call;
     * up and cancel reset both.
     */
    private var sliding = false
    private var dragStarted = false

    init {
        // Being clickable makes super.onTouchEvent accept DOWN, so moves still reach this view
        // when no child took the touch.
        isClickable = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                // The drag adds the raw finger delta to these starting positions.
                startViewX = x
                startViewY = y
                sliding = false
                dragStarted = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Returning true steals the gesture: children receive ACTION_CANCEL, and later
                // events go to onTouchEvent here.
                if (overTouchSlop(ev)) {
                    sliding = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // When no child took the DOWN, later moves skip interception, so the slop check is
                // repeated here.
                if (!sliding && !overTouchSlop(ev)) return super.onTouchEvent(ev)

                if (!dragStarted) {
                    dragStarted = true
                    onDragStart?.invoke()
                }
                sliding = true
                // Raw coordinates are used because the view itself moves. For example, start x 100
                // and a finger moving from raw 300 to 340 give x = 140.
                x = startViewX + (ev.rawX - downRawX)
                y = startViewY + (ev.rawY - downRawY)
                onDragPositionChanged?.invoke(x, y)
                val location = IntArray(2).also(::getLocationOnScreen)
                onDragMove?.invoke(location[0] + width / 2f, location[1] + height / 2f)
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Pressed state is cleared by hand because super.onTouchEvent is not called for
                // UP.
                isPressed = false
                if (sliding) {
                    // Clamping happens before the callbacks, so listeners see the final position.
                    limitInParent()
                    onDragPositionChanged?.invoke(x, y)
                    onDragEnd?.invoke(x, y)
                } else {
                    performClick()
                }
                sliding = false
                dragStarted = false
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                // Cancel is reported only if onDragStart was reported.
                if (dragStarted) {
                    onDragCancel?.invoke()
                }
                sliding = false
                dragStarted = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun overTouchSlop(ev: MotionEvent): Boolean {
        // For example, with slop 8, dx 5 and dy 4 give 9 > 8, which counts as a drag.
        return abs(ev.rawX - downRawX) + abs(ev.rawY - downRawY) > touchSlop
    }

    private fun limitInParent() {
        // If the parent is not a ViewGroup, no clamping is done.
        val parentView = parent as? ViewGroup ?: return
        x = coercePosition(
            value = x,
            size = width,
            start = parentView.paddingLeft,
            end = parentView.width - parentView.paddingRight,
        )
        y = coercePosition(
            value = y,
            size = height,
            start = parentView.paddingTop,
            end = parentView.height - parentView.paddingBottom,
        )
    }

    /**
     * The allowed range for the left/top edge is [start, end - size]. For example, a 1080-wide
     * parent with no padding and a 200-wide view give [0, 880], so x = 950 becomes 880. If the
     * view is larger than the area, the value is left as is, because coerceIn would throw when min
     * > max.
     */
    private fun coercePosition(value: Float, size: Int, start: Int, end: Int): Float {
        val min = start.toFloat()
        val max = (end - size).toFloat()
        return if (max < min) value else value.coerceIn(min, max)
    }
}
