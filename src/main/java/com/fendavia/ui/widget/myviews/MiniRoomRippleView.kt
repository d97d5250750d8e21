/*
 * Animates a looping set of expanding, fading circles centered in the view. A linear
 * ValueAnimator, started on attach or by startRipple, writes a 0..1 cycle fraction each frame and
 * invalidates. onDraw turns that fraction into a radius and alpha for each ring, with rings
 * phase-shifted by 1/rippleCount. XML attributes seed the public properties once at construction.
 */
package com.fendavia.ui.widget.myviews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.fendavia.ui.R
import kotlin.math.min

/**
 * Draws concentric ripple rings radiating outward from the view's center,
 * fading as they expand.
 */
class MiniRoomRippleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Ripple ring color; rings derive lower-opacity fill/stroke variants from it. */
    var rippleColor: Int = DEFAULT_COLOR
        set(value) {
            field = value
            // Setting Paint.color also sets the paint's alpha from the color, but onDraw
            // overwrites both alphas every frame, so only the RGB part lasts.
            fillPaint.color = value
            strokePaint.color = value
            invalidate()
        }
    /**
     * Read on every draw, so a change shows on the next frame; zero or a negative value leaves the
     * draw loop empty.
     */
    var rippleCount: Int = DEFAULT_RIPPLE_COUNT
    /**
     * Read only when the animator is created, so a change needs stopRipple then startRipple to
     * apply.
     */
    var rippleDuration: Long = DEFAULT_DURATION_MS
    /** Upper bound on the ripple diameter in px. */
    var maxDiameterPx: Float = MAX_DIAMETER_DP * resources.displayMetrics.density
    /** Inner ring cutout ("donut hole") in px; 0 = half of the outer radius. */
    var innerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var cycleFraction = 0f
    private var animator: ValueAnimator? = null
    private val density = resources.displayMetrics.density

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        alpha = FILL_ALPHA
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH_DP * density
    }

    private val interpolator = DecelerateInterpolator(1.4f)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MiniRoomRippleView).apply {
            if (hasValue(R.styleable.MiniRoomRippleView_ripple_color)) {
                rippleColor = getColor(R.styleable.MiniRoomRippleView_ripple_color, DEFAULT_COLOR)
            }
            rippleCount = getInt(R.styleable.MiniRoomRippleView_ripple_count, DEFAULT_RIPPLE_COUNT)
            rippleDuration = getInteger(
                R.styleable.MiniRoomRippleView_ripple_duration,
                DEFAULT_DURATION_MS.toInt()
            ).toLong()
            innerRadius = getDimension(R.styleable.MiniRoomRippleView_ripple_inner_radius, 0f)
            recycle()
        }
    }

    fun startRipple() {
        // Keeps an attach plus a manual call from stacking a second animator.
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = rippleDuration
            repeatCount = ValueAnimator.INFINITE
            // A null interpolator makes ValueAnimator run linearly; easing is applied per ring in
            // onDraw instead.
            interpolator = null
            addUpdateListener {
                cycleFraction = it.animatedFraction
                invalidate()
            }
            start()
        }
    }

    fun stopRipple() {
        animator?.cancel()
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRipple()
    }

    override fun onDetachedFromWindow() {
        // Cancelling first stops update callbacks from invalidating the view after it leaves the
        // window.
        stopRipple()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // For example, a 200x100 view at density 2 gives cx=100, cy=50 and a 64 px cap, so
        // maxRadius=50, and with innerRadius 0, innerEdge=25.
        val maxRadius = min(min(cx, cy), maxDiameterPx / 2f)
        val innerEdge = if (innerRadius > 0f) innerRadius else maxRadius / 2f
        // Nothing to draw if there's no band between the inner and outer radius.
        if (maxRadius <= innerEdge) return

        // Concentric rings staggered by 1/rippleCount each.
        for (i in rippleCount downTo 1) {
            val offset = i.toFloat() / rippleCount
            // With 3 rings at cycleFraction 0.5, offsets 1, 0.667 and 0.333 give t = 0.5, 0.167
            // and 0.833, so the rings sit at evenly spaced phases and each wraps back to innerEdge
            // as t passes 1.
            val t = (cycleFraction + offset) % 1f
            val eased = interpolator.getInterpolation(t)
            val radius = innerEdge + (maxRadius - innerEdge) * eased
            // Fill fades out as the ring expands.
            val alphaCurve = 1f - t
            val lifeFade = 1f - t * t
            // At t=0.5, alpha = 0.5*0.75 = 0.375, giving a fill alpha of 24 of 66 and a stroke
            // alpha of 76 of 153; both reach 0 as t nears 1.
            val alpha = alphaCurve * lifeFade
            fillPaint.alpha = (FILL_ALPHA * alpha).toInt()
            strokePaint.alpha = (STROKE_ALPHA * (1f - t)).toInt()
            canvas.drawCircle(cx, cy, radius, fillPaint)
            canvas.drawCircle(cx, cy, radius, strokePaint)
        }
    }

    companion object {
        private val DEFAULT_COLOR = Color.parseColor("#667C3CFF") // 40% opacity #7C3CFF
        private const val FILL_ALPHA = 66 // ~26%
        private const val STROKE_ALPHA = 153 // ~60%
        private const val DEFAULT_RIPPLE_COUNT = 3
        private const val DEFAULT_DURATION_MS = 1800L
        private const val MAX_DIAMETER_DP = 64f
        private const val STROKE_WIDTH_DP = 1.5f
    }
}
