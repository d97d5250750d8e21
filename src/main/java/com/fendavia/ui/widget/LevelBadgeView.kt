/*
 * Draws a level badge whose background image and tier styling come from BadgeAssets, chosen from
 * the badge type and the level. Both setting badgeType and calling setLevel go through
 * updateAppearance. That method reloads the drawable and requests a new layout only when the
 * computed style changes, and it always invalidates. onMeasure sizes the view to the drawable's
 * aspect ratio. onDraw scales the drawable to fit inside the padding, centres it, and passes it
 * with the level text to BadgeAssets.drawTiered.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.fendavia.core.ext.dp2px
import com.fendavia.ui.R
import kotlin.math.min
import kotlin.math.roundToInt

class LevelBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    enum class Type {
        WEALTH,
        CHARM,
    }

    var badgeType: Type = Type.WEALTH
        set(value) {
            // Assigning the same type returns early, with no reload and no redraw.
            if (field == value) return
            field = value
            updateAppearance()
        }

    private var level: Int? = null
    private var levelText: String = ""
    /**
     * This placeholder is replaced on the first updateAppearance, because badgeDrawable starts as
     * null.
     */
    private var style: BadgeAssets.Style = BadgeAssets.styleFor(BadgeAssets.Type.WEALTH, 0)
    private var badgeDrawable: Drawable? = null

    private val textPaint = BadgeAssets.newTextPaint(context)
    private val textBounds = Rect()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LevelBadgeView, defStyleAttr, 0)
        val typeIndex = ta.getInt(R.styleable.LevelBadgeView_levelBadgeType, 0)
        // An attribute value of 1 selects CHARM; any other value, including the default 0, gives
        // WEALTH.
        badgeType = if (typeIndex == 1) Type.CHARM else Type.WEALTH
        ta.recycle()
        // This call is needed because the setter skips updateAppearance when the type stays
        // WEALTH. With badgeDrawable still null, it always loads a drawable here.
        updateAppearance()
        if (isInEditMode) setLevel(19, false)
    }

    /**
     * 设置等级；负数或 null 时隐藏角标。
     *
     * @param hideWhenZero true 时 level==0 也隐藏角标；为 false 时 0 级正常显示。
     */
    fun setLevel(level: Int?, hideWhenZero: Boolean = false) {
        // Negative levels become null and hide the badge; for example, -3 is treated like null. A
        // level of 0 is kept.
        this.level = level?.takeIf { it >= 0 }
        levelText = this.level?.toString().orEmpty()
        // Level 0 is hidden only when hideWhenZero is true; any positive level is always shown.
        val visible = this.level != null && !(hideWhenZero && this.level == 0)
        visibility = if (visible) View.VISIBLE else View.GONE
        updateAppearance()
    }

    private fun updateAppearance() {
        val type = when (badgeType) {
            Type.WEALTH -> BadgeAssets.Type.WEALTH
            Type.CHARM -> BadgeAssets.Type.CHARM
        }
        // A null level still resolves a style, using level 0.
        val newStyle = BadgeAssets.styleFor(type, level ?: 0)
        if (badgeDrawable == null || style != newStyle) {
            style = newStyle
            badgeDrawable = BadgeAssets.load(context, newStyle.background)
            requestLayout()
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is the drawable's width-to-height ratio. It falls back to 1 when there is no
        // drawable or its intrinsic height is not positive.
        val aspect = badgeDrawable
            ?.takeIf { it.intrinsicHeight > 0 }
            ?.let { it.intrinsicWidth.toFloat() / it.intrinsicHeight.toFloat() }
            ?: 1f
        val horizontalPadding = paddingLeft + paddingRight
        val verticalPadding = paddingTop + paddingBottom
        val minHeight = maxOf(context.dp2px(14f) + verticalPadding, suggestedMinimumHeight)
        val desiredHeight = resolveSize(minHeight, heightMeasureSpec)
        val contentHeight = (desiredHeight - verticalPadding).coerceAtLeast(0)
        val desiredContentWidth = (contentHeight * aspect).roundToInt()
        val desiredWidth = resolveSize(
            maxOf(desiredContentWidth + horizontalPadding, suggestedMinimumWidth),
            widthMeasureSpec,
        )
        val contentWidth = (desiredWidth - horizontalPadding).coerceAtLeast(0)
        // The height is recomputed from the final width so the aspect ratio survives a narrowed
        // width. For example, with no padding, a 42 px height and aspect 2 want 84 px of width. If
        // the spec allows at most 60, the content height becomes 60 / 2 = 30, and the view
        // measures 60 by 30.
        val adjustedContentHeight = (contentWidth / aspect).roundToInt()
        // minOf lets this second pass only shrink the first-pass height, never grow it.
        val adjustedHeight = resolveSize(
            minOf(desiredHeight, adjustedContentHeight + verticalPadding),
            heightMeasureSpec,
        )
        setMeasuredDimension(desiredWidth, adjustedHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawable = badgeDrawable ?: return
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        // Nothing is drawn until there is a positive content area inside the padding.
        if (contentWidth <= 0f || contentHeight <= 0f) return
        // A single scale factor fits the whole drawable inside the content box; any leftover space
        // on one axis is split evenly, as computed below.
        val scale = min(
            contentWidth / drawable.intrinsicWidth.toFloat(),
            contentHeight / drawable.intrinsicHeight.toFloat(),
        )
        val drawWidth = drawable.intrinsicWidth * scale
        val drawHeight = drawable.intrinsicHeight * scale
        val left = paddingLeft + (contentWidth - drawWidth) / 2f
        val top = paddingTop + (contentHeight - drawHeight) / 2f
        BadgeAssets.drawTiered(
            canvas = canvas,
            drawable = drawable,
            style = style,
            level = level ?: 0,
            text = levelText,
            left = left,
            top = top,
            height = drawHeight,
            paint = textPaint,
            bounds = textBounds,
            metrics = resources.displayMetrics,
        )
    }
}
