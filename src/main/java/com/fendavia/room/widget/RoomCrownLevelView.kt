/*
 * Draws a rounded pill behind its inflated child views to show a crown level. In progress mode it
 * also strokes an outline that grows with the progress fraction. bind stores the level and a 0..1
 * progress, updates the level and percent texts, then calls renderMode. renderMode sets the
 * visibility of the whole view, the divider, the progress text and the arrow, then invalidates.
 * dispatchDraw paints the fill and stroke before the children; in progress mode it rebuilds a
 * cached outline only when the size changes and uses PathMeasure to cut a segment in proportion to
 * progress. The showProgress setter also goes through renderMode, so bind and mode switches can
 * come in either order.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ViewRoomCrownLevelBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.visibleOrGone
import kotlin.math.roundToInt

/**
 * 房间皇冠等级（等级 + 升级进度）小药丸。
 *
 * - [bind] 传入等级与进度；无等级时 [View.GONE]，`level<=0` 仅在开启 [showProgress] 时可见。
 * - 默认：填底药丸 + 细描边 + 等级文案 + 右箭头。
 * - [showProgress]=true：显示竖线与进度文案、隐藏箭头，描边按进度沿轮廓绘制。
 */
class RoomCrownLevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as parent attaches the layout's children directly to this
     * FrameLayout, so super.dispatchDraw draws them above the pill.
     */
    private val binding = ViewRoomCrownLevelBinding.inflate(LayoutInflater.from(context), this)

    /**
     * null means unbound and keeps the view gone; renderMode reads it to decide visibility.
     */
    private var level: Int? = null
    private var progress = 0f // 0f..1f，驱动进度描边

    /** 进度模式；切换时刷新可见性并重绘。 */
    var showProgress = false
        set(value) {
            // Ignoring a repeated value avoids a redundant visibility pass and redraw.
            if (field == value) return
            field = value
            renderMode()
        }

    // 药丸填底
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_4DFFCD35)
    }

    // 描边（边框 / 进度）：非进度模式 0.5dp，进度模式 1dp
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = ContextCompat.getColor(context, R.color.color_FFCD35)
        strokeJoin = Paint.Join.ROUND
    }

    // 轮廓从顶边中点起逆时针绕一圈，进度沿该路径从起点生长；尺寸不变时复用。
    private val outlinePath = Path()
    private val progressPath = Path()
    private val pathMeasure = PathMeasure()
    /**
     * Cache keys for the outline; drawPill only reaches buildOutline with a positive width and
     * height, which never equal -1, so the first call always builds.
     */
    private var outlineW = -1f
    private var outlineH = -1f
    private var outlineInset = -1f

    init {
        // The view stays hidden until bind supplies a level that renderMode accepts.
        gone()
    }

    /**
     * @param level 等级；null → 隐藏；<=0 仅在 [showProgress] 时可见。
     * @param progress 进度 0..100；null 保留当前进度。
     */
    fun bind(level: Int?, progress: Int?) {
        if (level == null) {
            // If the view is already cleared, returning early skips a redundant renderMode.
            if (this.level == null && this.progress == 0f) return
            this.level = null
            this.progress = 0f
            renderMode()
            return
        }
        // Percent is scaled to a fraction and clamped, so 150 becomes 1f and -5 becomes 0f; a null
        // progress keeps the stored fraction, so a level-only update leaves the stroke as it was.
        val p = progress?.let { (it / 100f).coerceIn(0f, 1f) } ?: this.progress
        // Texts are rebuilt only when the level or the fraction changes; showProgress changes
        // reach renderMode through the setter instead.
        if (this.level == level && this.progress == p) return
        this.level = level
        this.progress = p
        binding.tvLevel.text = buildLevelText(level)
        // The shown percent comes from the clamped fraction, so 37 gives 0.37f and rounds back to
        // 37, while 150 shows 100.
        binding.tvProgress.text = context.getString(com.fendavia.core.R.string.room_crown_level_percent, (p * 100).roundToInt())
        renderMode()
    }

    /**
     * 等级文案末尾追加一个隐形占位字符，宽度为斜体右溢量，给斜体末字留出空间。
     * 详见 [InvisibleWidthSpan]。
     */
    private fun buildLevelText(level: Int): CharSequence {
        val text = SpannableStringBuilder(context.getString(com.fendavia.core.R.string.room_crown_level, level))
        // The pad character goes after the formatted level string, and the span below covers only
        // that last character.
        text.append(ITALIC_TAIL_PAD_CHAR)
        text.setSpan(
            InvisibleWidthSpan(italicOverhangPx()),
            text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return text
    }

    /** 斜体右溢宽 ≈ textSize × ratio，再加 1px。 */
    private fun italicOverhangPx(): Int = (binding.tvLevel.textSize * ITALIC_OVERHANG_RATIO).roundToInt() + 1

    /** 切换外观：整体可见性，竖线、进度文案与箭头的显隐；然后重绘。 */
    private fun renderMode() {
        // Visible with a positive level, or with any non-null level, including 0 or negative, when
        // showProgress is on.
        val visible = level != null && (level!! > 0 || showProgress)
        visibleOrGone(visible)
        binding.viewDivider.visibleOrGone(showProgress)
        binding.tvProgress.visibleOrGone(showProgress)
        binding.ivArrow.visibleOrGone(!showProgress)
        // The stroke width and shape depend on showProgress, and no child change forces the pill
        // to redraw, so invalidate is needed.
        invalidate()
    }

    // 药丸底色与描边画在子 View 之下。
    override fun dispatchDraw(canvas: Canvas) {
        // Drawing before super.dispatchDraw keeps the pill behind the texts and arrow.
        drawPill(canvas)
        super.dispatchDraw(canvas)
    }

    private fun drawPill(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Skips drawing until layout has given the view a size.
        if (w <= 0f || h <= 0f) return
        // A radius of half the height turns both ends into full semicircles.
        val radius = h / 2f
        canvas.drawRoundRect(0f, 0f, w, h, radius, radius, fillPaint)
        val stroke = (if (showProgress) PROGRESS_STROKE_DP else BORDER_STROKE_DP).dp2px()
        // A stroke is centered on its path, so insetting by half its width keeps it inside the
        // bounds; for example, a 1dp stroke at density 3 is 3px wide with a 1.5px inset.
        val inset = stroke / 2f
        strokePaint.strokeWidth = stroke.toFloat()
        if (!showProgress) {
            // The radius shrinks by the inset so the border stays concentric with the fill.
            val r = (radius - inset).coerceAtLeast(0f)
            canvas.drawRoundRect(inset, inset, w - inset, h - inset, r, r, strokePaint)
            return
        }
        // 进度模式：progress<=0 不画；>=1 画整圈；否则沿轮廓截取对应长度。
        if (progress <= 0f) return
        // pathMeasure is set inside buildOutline, so its length must be read after this call.
        buildOutline(w, h, inset)
        val length = pathMeasure.length
        if (length <= 0f) return
        if (progress >= 1f) {
            canvas.drawPath(outlinePath, strokePaint)
        } else {
            progressPath.reset()
            // Distance is measured from the top-edge midpoint; at progress 0.25 on a 400px
            // outline, the first 100px are drawn. Passing true starts the segment with a moveTo.
            pathMeasure.getSegment(0f, length * progress, progressPath, true)
            canvas.drawPath(progressPath, strokePaint)
        }
    }

    /**
     * 构建药丸轮廓：从顶边中点向左，经左半圆到底边，向右经右半圆回到顶边中点（逆时针一圈）。
     * 仅尺寸/内缩变化时重建并 setPath，平时复用。
     */
    private fun buildOutline(w: Float, h: Float, inset: Float) {
        if (w == outlineW && h == outlineH && inset == outlineInset) return
        outlineW = w; outlineH = h; outlineInset = inset
        // The arc radius is half the inset height, so each arc spans exactly from the top line to
        // the bottom line.
        val r = h / 2f - inset   // 内缩后的圆弧半径
        val top = inset; val bot = h - inset; val left = inset; val right = w - inset
        outlinePath.reset()
        outlinePath.moveTo(w / 2f, top)                   // 顶边中点（进度起点）
        outlinePath.lineTo(left + r, top)                 // 向左水平线至左圆顶
        // With forceMoveTo false, the arc joins the current point instead of starting a new
        // contour, which keeps a single contour for PathMeasure.
        outlinePath.arcTo(left, top, left + 2f * r, bot, 270f, -180f, false)     // 左半圆逆时针（270→90），凸向左
        outlinePath.lineTo(right - r, bot)                 // 底直线
        outlinePath.arcTo(right - 2f * r, top, right, bot, 90f, -180f, false)    // 右半圆逆时针（90→-90），凸向右
        outlinePath.lineTo(w / 2f, top)                  // 顶直线闭合
        // The final lineTo already returns to the start, so the path is not force-closed; the
        // single contour covers the whole outline.
        pathMeasure.setPath(outlinePath, false)
    }

    private companion object {
        /** 等级文字斜体右溢量 ≈ `0.21 × textSize`。 */
        const val ITALIC_OVERHANG_RATIO = 0.21f

        /** 等级文案末尾的占位字符（U+2007 figure space）。 */
        const val ITALIC_TAIL_PAD_CHAR = '\u2007'

        /** 非进度模式描边粗细（dp）。 */
        const val BORDER_STROKE_DP = 0.5f

        /** 进度模式描边粗细（dp）。 */
        const val PROGRESS_STROKE_DP = 1f
    }
}
