/*
 * Filled concentric circles are redrawn on every animation tick. startRipple moves cycleFraction
 * from 0 to 1 over and over, its setter invalidates, and onDraw derives each ring's radius and
 * alpha from that single value. The ring size comes from the view bounds, capped by maxDiameterPx.
 * XML attributes set the color, count, duration and inner radius once at construction. rippleCount
 * is read on every draw, but rippleDuration is read only when an animator is created.
 */
package com.fendavia.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.fendavia.ui.R

/**
 * 动态扩散的多环水波纹。
 *
 * - 单个 [ValueAnimator] 驱动 0~1 的循环进度，各环相位相差 `1/rippleCount`，视觉上多环连续外扩；
 * - 每环半径按 DecelerateInterpolator 从内半径扩到外半径，透明度随进度衰减，直到消散；
 * - 挂到窗口时自动开始，离开窗口时停止。
 */
class MiniRoomRippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** 同时扩散的环数。 */
    var rippleCount: Int = DEFAULT_RIPPLE_COUNT

    /** 一个扩散周期的时长（毫秒）。 */
    var rippleDuration: Long = DEFAULT_DURATION_MS

    /** 内环（起始）半径（像素），<=0 时取外半径的一半。 */
    var innerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** 环的最大直径（像素）；外半径不超过它的一半，也不超出 View 自身。 */
    var maxDiameterPx: Float = MAX_DIAMETER_DP * resources.displayMetrics.density

    /** 环颜色；透明度在绘制时按进度重新设置。 */
    var rippleColor: Int = DEFAULT_COLOR
        set(value) {
            field = value
            // Setting the color also replaces the paint's alpha with the color's own alpha. onDraw
            // overwrites the alpha for every ring, so only the RGB part of the color shows.
            fillPaint.color = value
            invalidate()
        }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = rippleColor
        // 基础透明度
        alpha = FILL_ALPHA
    }

    /** 当前主循环进度（0~1 循环）；每环再偏移 index/rippleCount 出相位差。 */
    private var cycleFraction: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** 半径扩散的缓出曲线。 */
    private val interpolator = DecelerateInterpolator(1.4f)

    /** 单一主循环动画；环间相位差靠 (t + index/count) mod 1 偏移，无需 N 个 ValueAnimator。 */
    private var animator: ValueAnimator? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MiniRoomRippleView).run {
            // 仅在显式配置时覆盖颜色
            if (hasValue(R.styleable.MiniRoomRippleView_ripple_color)) {
                rippleColor = getColor(R.styleable.MiniRoomRippleView_ripple_color, DEFAULT_COLOR)
            }
            // Count and duration are always read, so their defaults apply again whenever these
            // attributes are absent.
            rippleCount = getInt(R.styleable.MiniRoomRippleView_ripple_count, DEFAULT_RIPPLE_COUNT)
            rippleDuration = getInteger(R.styleable.MiniRoomRippleView_ripple_duration, DEFAULT_DURATION_MS.toInt()).toLong()
            innerRadius = getDimension(R.styleable.MiniRoomRippleView_ripple_inner_radius, 0f)
            recycle()
        }
    }

    /** 开始循环动画，已在运行则直接返回。 */
    fun startRipple() {
        // A running animator is kept as it is, so a new rippleDuration applies only after
        // stopRipple and another start.
        if (animator?.isRunning == true) return
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = rippleDuration
            repeatCount = ValueAnimator.INFINITE
            interpolator = null  // 原始匀进度 0→1，缓动由各环相位差 + DecelerateInterpolator 负责
            // With infinite repeats, animatedFraction restarts from 0 at each cycle, which sends
            // every ring back to the inner radius.
            addUpdateListener { cycleFraction = it.animatedFraction }
        }
        anim.start()
        animator = anim
    }

    /** 停止并释放循环动画。 */
    fun stopRipple() {
        animator?.cancel()
        animator = null
    }

    /** 挂到窗口时自动开始扩散。 */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRipple()
    }

    /** 离开窗口前先停止循环动画。 */
    override fun onDetachedFromWindow() {
        // Stopping first ends the infinite animator, so it no longer updates cycleFraction on a
        // detached view.
        stopRipple()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // 外半径：不超出 View 自身，也不超过 maxDiameterPx 的一半
        val outerRadius = minOf(cx, cy, maxDiameterPx / 2f)
        // 未配置内半径时取外半径的一半
        val inner = if (innerRadius > 0f) innerRadius else outerRadius / 2f
        // This also returns for a zero-sized view, and for an inner radius at or beyond the outer
        // radius.
        if (outerRadius <= inner) return
        for (index in rippleCount downTo 1) {
            // Example with 3 rings at cycleFraction 0.2: index 3 gives 1.2 mod 1 = 0.2, index 2
            // gives about 0.87, and index 1 gives about 0.53. A count of 0 draws nothing, because
            // the loop is empty.
            val fraction = (cycleFraction + index / rippleCount.toFloat()) % 1f
            val eased = interpolator.getInterpolation(fraction)
            val radius = inner + (outerRadius - inner) * eased
            // The fade is 1 at fraction 0, 0.5 × 0.75 = 0.375 at 0.5, and 0 at 1. So with
            // FILL_ALPHA at 66, a ring halfway out gets alpha 24.
            val fadeOut = (1f - fraction) * (1f - fraction * fraction)
            fillPaint.alpha = (FILL_ALPHA * fadeOut).toInt()
            canvas.drawCircle(cx, cy, radius, fillPaint)
        }
    }

    companion object {
        private const val DEFAULT_RIPPLE_COUNT = 3
        private const val DEFAULT_DURATION_MS = 3000L
        private const val MAX_DIAMETER_DP = 64f
        private const val FILL_ALPHA = 0x42  // 约 26% alpha
        private val DEFAULT_COLOR = Color.parseColor("#667C3CFF")
    }
}
