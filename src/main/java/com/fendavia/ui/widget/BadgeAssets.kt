/*
 * Looks up badge background images and text offsets for wealth, charm and VIP badges, and draws
 * them on a Canvas scaled to a requested pixel height. styleFor picks a level tier's Style and
 * vipDrawableRes picks a VIP image. load turns the resource into a Drawable, and newTextPaint
 * builds a Paint that is meant to be kept. drawTiered and drawImage then draw, reusing that Paint
 * and a caller-supplied Rect. Text size and text left offset are given in design dp and converted
 * into the image's intrinsic pixel units, so they scale together with the image. Both draw methods
 * return the scaled width, matching scaledWidth, so a caller can advance its x position.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.fendavia.ui.R
import kotlin.math.roundToInt

/**
 * 徽章（VIP 与财富/魅力等级徽章）的背景图资源与绘制工具。
 *
 * 底图按目标显示高度等比缩放绘制；等级文字字号以设计高度 [DESIGN_HEIGHT_DP] 下
 * [DESIGN_TEXT_SIZE_SP] 的比例随底图缩放。普通等级文字为白色，满级（level 80 及以上）为
 * [MAX_LEVEL_TEXT_COLOR]。
 */
object BadgeAssets {

    /** 徽章的设计高度（dp）。 */
    const val DESIGN_HEIGHT_DP = 14f

    /** 徽章等级文字的设计字号（sp）。 */
    const val DESIGN_TEXT_SIZE_SP = 12f

    /** 满级（80 及以上）的等级文字颜色。 */
    const val MAX_LEVEL_TEXT_COLOR = 0xFFFFD94A.toInt()

    /** 最高可用的 VIP 等级。 */
    const val MAX_VIP_LEVEL = 5

    /** 等级徽章类型：财富与魅力。 */
    enum class Type { WEALTH, CHARM }

    /**
     * 某一区间的样式：底图与等级文字的左边距（设计 dp，相对底图左缘）。
     */
    data class Style(
        @DrawableRes val background: Int,
        val textLeft: Float
    )

    // 按等级区间索引：1-9 为索引 0，20-29 为索引 2……60-69 为索引 6，70-79 为索引 7，满级为索引 8。
    private val WEALTH_STYLES = listOf(
        Style(R.mipmap.bg_level_wealth_1_9, 24f),
        Style(R.mipmap.bg_level_wealth_10_19, 25f),
        Style(R.mipmap.bg_level_wealth_20_29, 20f),
        Style(R.mipmap.bg_level_wealth_30_39, 19f),
        Style(R.mipmap.bg_level_wealth_40_49, 22f),
        Style(R.mipmap.bg_level_wealth_50_59, 22f),
        Style(R.mipmap.bg_level_wealth_60_69, 20f),
        Style(R.mipmap.bg_level_wealth_70_79, 20f),
        Style(R.mipmap.bg_level_wealth_80, 20f)
    )

    /**
     * Indexed the same way as the wealth list; styleFor clamps against this list's own indices, so
     * its length decides which index counts as the top tier.
     */
    private val CHARM_STYLES = listOf(
        Style(R.mipmap.bg_level_charm_1_9, 26f),
        Style(R.mipmap.bg_level_charm_10_19, 22f),
        Style(R.mipmap.bg_level_charm_20_29, 20f),
        Style(R.mipmap.bg_level_charm_30_39, 22f),
        Style(R.mipmap.bg_level_charm_40_49, 23f),
        Style(R.mipmap.bg_level_charm_50_59, 22f),
        Style(R.mipmap.bg_level_charm_60_69, 22f),
        Style(R.mipmap.bg_level_charm_70_79, 22f),
        Style(R.mipmap.bg_level_charm_80, 22f)
    )

    /**
     * The array index is the VIP level; slot 0 holds 0, which load treats as no image.
     */
    private val VIP_LEVELS = intArrayOf(
        0,
        R.mipmap.bg_level_vip_1, R.mipmap.bg_level_vip_2, R.mipmap.bg_level_vip_3,
        R.mipmap.bg_level_vip_4, R.mipmap.bg_level_vip_5
    )

    /** 某类型下 [level] 对应的区间样式；level < 0 返回索引 0，level >= 80 返回满级索引 8。 */
    fun styleFor(type: Type, level: Int): Style {
        val styles = if (type == Type.WEALTH) WEALTH_STYLES else CHARM_STYLES
        /**
         * Integer division picks the tier, then it is clamped: level 37 gives 3, the 30–39 style;
         * 125 gives 12, clamped to 8; level 0 and negatives such as -15 (-1 after truncation) fall
         * to index 0.
         */
        return styles[(level / 10).coerceIn(styles.indices)]
    }

    /** VIP 等级对应的图标资源；0 或越界时返回 0（不展示）。 */
    @DrawableRes
    fun vipDrawableRes(level: Int): Int = VIP_LEVELS.getOrNull(level) ?: 0

    /** 按资源 id 加载 Drawable；资源 id 为 0 或加载失败返回 null。 */
    fun load(context: Context, @DrawableRes resId: Int): Drawable? {
        // Returns early for the 0 that vipDrawableRes gives for no image, so no resource lookup is
        // made with it.
        if (resId == 0) return null
        // Filtering is turned on only for bitmap drawables so that the canvas scaling in the draw
        // methods is smoothed; other drawable types are returned as loaded.
        return ContextCompat.getDrawable(context, resId)?.also {
            (it as? BitmapDrawable)?.isFilterBitmap = true
        }
    }

    /** 徽章复用的文字画笔。 */
    fun newTextPaint(context: Context): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Left alignment matters because drawTiered places text by its left edge.
        textAlign = Paint.Align.LEFT
        typeface = Typeface.create(
            ResourcesCompat.getFont(context, R.font.d_din_pro_bold),
            Typeface.ITALIC
        )
    }

    /** 徽章以 [height]（px）等比缩放后的宽度（px）；图片尺寸未知时返回 0。 */
    fun scaledWidth(drawable: Drawable, height: Float): Int {
        val h = drawable.intrinsicHeight
        if (h <= 0) return 0
        // For example, intrinsic 60×20 at height 42 gives 60 × 42 / 20 = 126.
        return (drawable.intrinsicWidth * height / h).roundToInt()
    }

    /**
     * 在 [canvas] 的 ([left], [top]) 处绘制并缩放到 [height]（px）高度的徽章底图，并按区间样式的
     * 左边距绘制垂直居中的等级文字（白色；满级为 [MAX_LEVEL_TEXT_COLOR]），返回等比缩放后的宽度（px）；
     * 图片尺寸未知或 [height] 不大于 0 时返回 0。
     *
     * [metrics] 用于换算字号。
     */
    fun drawTiered(
        canvas: Canvas,
        drawable: Drawable,
        style: Style,
        level: Int,
        text: String,
        left: Float,
        top: Float,
        height: Float,
        paint: Paint,
        bounds: Rect,
        metrics: DisplayMetrics
    ): Int {
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // Drawables with no intrinsic size report -1, and a height of zero or less would give a
        // useless or inverted scale.
        if (w <= 0 || h <= 0 || height <= 0f) return 0
        val scale = height / h
        // The translate and scale are undone in finally, so the caller's canvas state is restored
        // even if drawing throws.
        val saved = canvas.save()
        try {
            canvas.translate(left, top)
            canvas.scale(scale, scale)
            // Bounds stay at intrinsic size because the canvas scale does the resizing, and every
            // later coordinate is in intrinsic pixels.
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
            if (text.isNotEmpty()) {
                // 按设计高度 14dp 下 12sp 的字号比例随底图等比放大
                val unit = h / DESIGN_HEIGHT_DP
                val designPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DESIGN_TEXT_SIZE_SP, metrics)
                // designPx / density equals 12 × font scale. With h = 42, unit is 3, so the size
                // is 36 image pixels, which becomes 24 screen pixels at height 28.
                paint.textSize = designPx / metrics.density * unit
                // Color is set on every call because the same Paint may have drawn a max-level
                // badge before.
                paint.color = if (level >= 80) MAX_LEVEL_TEXT_COLOR else Color.WHITE
                paint.getTextBounds(text, 0, text.length, bounds)
                // x moves the text's ink, not its origin, to textLeft design dp. y puts the
                // baseline where the ink box is centered: h = 42, bounds.top = -26, height 26
                // gives 8 + 26 = 34.
                canvas.drawText(
                    text,
                    style.textLeft * unit - bounds.left,
                    (h - bounds.height()) / 2f - bounds.top,
                    paint
                )
            }
        } finally {
            canvas.restoreToCount(saved)
        }
        return (w * scale).roundToInt()
    }

    /**
     * 在 [canvas] 的 ([left], [top]) 处绘制并缩放到 [height]（px）高度的图片（不含等级文字）。
     * 返回绘制后的等比缩放宽度（px）；图片尺寸未知时返回 0。
     */
    fun drawImage(canvas: Canvas, drawable: Drawable, left: Float, top: Float, height: Float): Int {
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        if (w <= 0 || h <= 0 || height <= 0f) return 0
        val scale = height / h
        val saved = canvas.save()
        try {
            canvas.translate(left, top)
            canvas.scale(scale, scale)
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saved)
        }
        // Same scaling and canvas save/restore as drawTiered, without the text.
        return (w * scale).roundToInt()
    }

}
