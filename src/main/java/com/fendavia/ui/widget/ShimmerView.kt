/*
 * A linear animator runs while the view is attached and maps each cycle's fraction to a sweep
 * progress. Every progress change invalidates the view. onDraw then moves the shared gradient
 * through its local matrix and fills the view, clipped to the rounded path that onSizeChanged
 * rebuilds. buildGradient derives the shader from the colour and band width, so it has to run
 * again after the XML attributes are read. When the system has animators disabled, start does
 * nothing and the view stays blank.
 */
package com.fendavia.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.fendavia.ui.R

/**
 * 流光：一条倾斜的渐变高光带（中心最亮、两侧衰减透明）匀速横穿本 View，
 * 每个周期内先留白、再扫光、扫完后留白至周期结束，loading / 等待占位用。
 */
class ShimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The paint's shader is the gradient that buildGradient installs, so drawRect paints only the
     * band.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var gradient: LinearGradient? = null
    private val clipPath = Path()
    private val clipRect = RectF()
    /**
     * These objects are reused on every frame and only their contents are reset.
     */
    private val shaderMatrix = Matrix()

    // 扫光进度 [0, 1]，由动画驱动；取 0 或 1 时不绘制
    private var progress = 0f
    private var animator: ValueAnimator? = null

    // 皆可由 XML 覆盖
    private var bandWidthPx = DEFAULT_BAND_WIDTH_DP * resources.displayMetrics.density
    private var angleDegrees = DEFAULT_ANGLE
    private var cycleDurationMs = DEFAULT_CYCLE_MS
    private var shimmerColor = DEFAULT_COLOR
    private var cornerRadiusPx = 0f

    init {
        buildGradient()
        context.obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0).run {
            shimmerColor = getColor(R.styleable.ShimmerView_shimmer_color, DEFAULT_COLOR)
            bandWidthPx = getDimension(R.styleable.ShimmerView_shimmer_band_width, bandWidthPx)
            angleDegrees = getFloat(R.styleable.ShimmerView_shimmer_angle, DEFAULT_ANGLE)
            cycleDurationMs = getInt(R.styleable.ShimmerView_shimmer_cycle_duration, DEFAULT_CYCLE_MS.toInt()).toLong()
            cornerRadiusPx = getDimension(R.styleable.ShimmerView_shimmer_corner_radius, 0f)
            recycle()
        }
        // Rebuilds the gradient so it uses the XML colour and band width instead of the defaults.
        buildGradient()
    }

    private fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    /** 开始循环扫光；进入窗口时自动调用，重复调用无副作用。 */
    fun start() {
        if (animator?.isRunning == true) return
        // 系统关闭动画时不自起动画：占位静止即可
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ValueAnimator.areAnimatorsEnabled()) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = cycleDurationMs
            repeatCount = ValueAnimator.INFINITE
            interpolator = null // 线性匀速
            addUpdateListener {
                // 周期前 IDLE_LEAD 留白，随后 SWEEP_SPAN 内扫光，其余留白
                setProgress(((it.animatedFraction - IDLE_LEAD) / SWEEP_SPAN).coerceIn(0f, 1f))
            }
            start()
        }
    }

    /** 停止并释放扫光动画。 */
    fun stop() {
        animator?.cancel()
        // Dropping the reference lets the next start build a fresh animator.
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The clip follows the current size, with the XML corner radius applied to all four
        // corners.
        clipRect.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val shader = gradient ?: return
        if (progress <= 0f || progress >= 1f) return // 留白期不绘制
        // 带中心从左侧外一个带宽处扫到右侧外一个带宽处
        val centerX = -bandWidthPx + progress * (width + 2f * bandWidthPx)
        // 渐变为水平方向的带：先按角度旋转，再平移到中心 (centerX, height/2)
        shaderMatrix.setRotate(angleDegrees, bandWidthPx / 2f, 0f)
        shaderMatrix.postTranslate(centerX - bandWidthPx / 2f, height / 2f)
        // The same shader object is the paint's shader, so this matrix moves what drawRect paints.
        shader.setLocalMatrix(shaderMatrix)
        canvas.save()
        // Clipping keeps the band inside the rounded corners.
        canvas.clipPath(clipPath)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.restore()
    }

    private fun buildGradient() {
        // Clearing the alpha byte keeps the RGB but makes it fully transparent. For example,
        // 0x73FFFFFF becomes 0x00FFFFFF.
        val rgb = shimmerColor and 0x00FFFFFF
        // The band is transparent at both ends and full colour in the middle. CLAMP extends the
        // transparent edge colour beyond the band, so the rest of the rect stays invisible.
        val pos = floatArrayOf(0f, 0.5f, 1f)
        gradient = LinearGradient(
            0f, 0f, bandWidthPx, 0f,
            intArrayOf(rgb, shimmerColor, rgb), pos, Shader.TileMode.CLAMP
        )
        paint.shader = gradient
        invalidate()
    }

    private companion object {
        /** 光带倾斜角度（度）。 */
        const val DEFAULT_ANGLE = 20f
        /** 一个完整周期（留白 + 扫光）的时长。 */
        const val DEFAULT_CYCLE_MS = 2400L
        /** 光带宽度（dp）。 */
        const val DEFAULT_BAND_WIDTH_DP = 64f
        /** 光带中心的颜色，两侧渐变为同色全透明。 */
        val DEFAULT_COLOR = Color.parseColor("#73FFFFFF")

        /** 每个周期开头的留白占比。 */
        const val IDLE_LEAD = 0.2f

        /** 扫光段在周期内的占比。 */
        const val SWEEP_SPAN = 0.5f
    }
}
