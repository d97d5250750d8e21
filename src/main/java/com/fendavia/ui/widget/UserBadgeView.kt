/*
 * Draws a horizontal row of badge images on its own canvas: an optional VIP image, wealth and
 * charm images with their level drawn on top, then admin and level tag images. XML attributes set
 * which kinds may show, the gap between images and the image height, and bind() stores levels and
 * rebuilds the drawables. Tag images that are not available at once are fetched through callbacks,
 * and bindSerial drops callbacks that belong to an older bind. Measuring and drawing both walk the
 * same slot list, so widths and positions line up.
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

/**
 * Row of user badges: VIP, wealth and charm images followed by the admin and level tags.
 */
class UserBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Per-kind switches read from XML in init; a kind that is switched off is never loaded,
     * whatever bind() receives.
     */
    private var showVip = false
    private var showWealth = true
    private var showCharm = true
    private var showTag = true

    /**
     * Both sizes are overwritten in init by the badgeGap and badgeHeight attributes, falling back
     * to the same defaults.
     */
    private var gapPx = context.dp2px(DEFAULT_GAP_DP)
    private var badgeHeightPx = context.dp2px(14f)

    private var vipDrawable: Drawable? = null
    private var wealthDrawable: Drawable? = null
    private var charmDrawable: Drawable? = null
    private var adminTagDrawable: Drawable? = null
    private var levelTagDrawable: Drawable? = null

    private var wealthLevel: Int? = null
    private var charmLevel: Int? = null
    private var vipLevel: Int? = null
    private var adminLevel: Int? = null
    private var levelLabel: String? = null
    /**
     * Incremented by every rebuild(); a pending tag callback compares its captured value against
     * this to know whether a newer bind has happened since.
     */
    private var bindSerial = 0

    /**
     * Placeholder level-0 styles, replaced in rebuild() whenever the matching badge is shown.
     */
    private var wealthStyle = BadgeAssets.styleFor(BadgeAssets.Type.WEALTH, 0)
    private var charmStyle = BadgeAssets.styleFor(BadgeAssets.Type.CHARM, 0)

    private val textBounds = Rect()
    private val textPaint = BadgeAssets.newTextPaint(context)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.UserBadgeView, defStyleAttr, 0).run {
            showVip = getBoolean(R.styleable.UserBadgeView_badgeShowVip, false)
            showWealth = getBoolean(R.styleable.UserBadgeView_badgeShowWealth, true)
            showCharm = getBoolean(R.styleable.UserBadgeView_badgeShowCharm, true)
            showTag = getBoolean(R.styleable.UserBadgeView_badgeShowTag, true)
            gapPx = getDimensionPixelSize(
                R.styleable.UserBadgeView_badgeGap, context.dp2px(DEFAULT_GAP_DP)
            )
            badgeHeightPx = getDimensionPixelSize(
                R.styleable.UserBadgeView_badgeHeight, context.dp2px(14f)
            )
            recycle()
        }
        // Runs once with every level still null, so only the VIP image (if enabled) can appear
        // before the first bind(); otherwise the view ends up GONE.
        rebuild()
    }

    /**
     * Negative wealth / charm levels (and zero, when [hideZero] is set) hide the corresponding
     * badge; VIP levels outside 1..5 are treated as 0. Blank [levelLabel]s are ignored.
     */
    fun bind(
        vipLevel: Int?,
        wealthLevel: Int?,
        charmLevel: Int?,
        hideZero: Boolean = true,
        adminLevel: Int? = null,
        levelLabel: String? = null
    ) {
        // With hideZero true, 0 and -3 both become null and the badge disappears; with hideZero
        // false, 0 is kept and drawn as level 0.
        this.wealthLevel = wealthLevel?.takeIf { it >= 0 && (!hideZero || it != 0) }
        this.charmLevel = charmLevel?.takeIf { it >= 0 && (!hideZero || it != 0) }
        // A VIP level of 7 becomes null here, and rebuild() then loads the level-0 VIP image
        // instead of hiding it.
        this.vipLevel = vipLevel?.takeIf { it in 1..5 }
        this.adminLevel = adminLevel
        this.levelLabel = levelLabel?.takeIf { it.isNotBlank() }
        rebuild()
    }

    private fun rebuild() {
        val serial = ++bindSerial
        // The VIP image depends only on showVip, not on whether a level was bound.
        vipDrawable = if (showVip) BadgeAssets.load(context, BadgeAssets.vipDrawableRes(vipLevel ?: 0)) else null
        wealthDrawable = if (showWealth && wealthLevel != null) {
            // The style is picked from the level first, because both the background loaded here
            // and the later tiered drawing use it.
            wealthStyle = BadgeAssets.styleFor(BadgeAssets.Type.WEALTH, wealthLevel!!)
            BadgeAssets.load(context, wealthStyle.background)
        } else null
        charmDrawable = if (showCharm && charmLevel != null) {
            charmStyle = BadgeAssets.styleFor(BadgeAssets.Type.CHARM, charmLevel!!)
            BadgeAssets.load(context, charmStyle.background)
        } else null
        bindTags(serial)
        applyVisibility()
    }

    private fun bindTags(serial: Int) {
        val adminSource = if (showTag) adminLevel?.let { TagBadgeAssets.Source.AdminLevel(it) } else null
        val levelSource = if (showTag) levelLabel?.let { TagBadgeAssets.Source.Url(it) } else null
        // drawableNow gives an image only if one can be had synchronously; null sends the source
        // on to fillTagLater.
        adminTagDrawable = adminSource?.let { TagBadgeAssets.drawableNow(context, it) }
        levelTagDrawable = levelSource?.let { TagBadgeAssets.drawableNow(context, it) }

        // Only a source that exists and has no immediate image starts an async load; the lambda
        // writes into the matching field.
        fillTagLater(serial, adminSource, adminTagDrawable == null) { adminTagDrawable = it }
        fillTagLater(serial, levelSource, levelTagDrawable == null) { levelTagDrawable = it }
    }

    private fun fillTagLater(
        serial: Int,
        source: TagBadgeAssets.Source?,
        missing: Boolean,
        onReady: (Drawable?) -> Unit
    ) {
        if (source != null && missing) {
            TagBadgeAssets.obtain(context, source) { drawable ->
                // Ignore results that arrive after a newer bind.
                if (serial != bindSerial) return@obtain
                onReady(drawable)
                // Recomputes visibility and requests layout, so a late tag can make a GONE view
                // visible and widen it.
                applyVisibility()
                // Listeners are told only when an image actually arrived, not when the load
                // produced null.
                if (drawable != null) onTagAppended?.invoke()
            }
        }
    }

    /**
     * Called once an asynchronously loaded tag image arrives for the current bind,
     * after [requestLayout] has been requested.
     */
    var onTagAppended: (() -> Unit)? = null

    private fun applyVisibility() {
        val hasAny = vipDrawable != null || wealthDrawable != null || charmDrawable != null
            || adminTagDrawable != null || levelTagDrawable != null
        // With no image at all the view is GONE, so it takes no space in its parent.
        visibility = if (hasAny) VISIBLE else GONE
        requestLayout()
    }

    /**
     * A non-null style marks a wealth or charm badge that is drawn with its level text; the other
     * kinds are plain images.
     */
    private class Slot(
        val drawable: Drawable,
        val style: BadgeAssets.Style?,
        val level: Int,
        val text: String,
    )

    /**
     * The fixed order VIP, wealth, charm, admin tag, level tag sets the left-to-right order on
     * screen.
     */
    private fun slots(): List<Slot> {
        val list = ArrayList<Slot>(5)
        vipDrawable?.let { list += Slot(it, null, 0, "") }
        wealthDrawable?.let { list += Slot(it, wealthStyle, wealthLevel ?: 0, wealthLevel?.toString() ?: "") }
        charmDrawable?.let { list += Slot(it, charmStyle, charmLevel ?: 0, charmLevel?.toString() ?: "") }
        adminTagDrawable?.let { list += Slot(it, null, 0, "") }
        levelTagDrawable?.let { list += Slot(it, null, 0, "") }
        return list
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val slots = slots()
        // Each image is scaled to badgeHeightPx and its width is summed; summing as Long avoids
        // Int overflow before the result is converted back.
        val contentWidth = slots.sumOf { BadgeAssets.scaledWidth(it.drawable, badgeHeightPx.toFloat()).toLong() }.toInt()
        // n images need n-1 gaps, e.g. 3 slots with a 6dp gap add 12dp; an empty list gives -1,
        // clamped to 0.
        val gaps = gapPx * (slots.size - 1).coerceAtLeast(0)
        val width = resolveSize(
            (contentWidth + gaps + paddingLeft + paddingRight).coerceAtLeast(suggestedMinimumWidth),
            widthMeasureSpec
        )
        // The minimum height is applied after resolveSize, so it can exceed an exact or at-most
        // height from the parent.
        val height = resolveSize(badgeHeightPx + paddingTop + paddingBottom, heightMeasureSpec)
            .coerceAtLeast(suggestedMinimumHeight)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val slots = slots()
        if (slots.isEmpty()) return
        val top = paddingTop.toFloat()
        // Drawing uses the measured height minus padding, which can differ from badgeHeightPx when
        // the parent forces a height.
        val height = (height - paddingTop - paddingBottom).toFloat()
        var left = paddingLeft.toFloat()
        slots.forEachIndexed { index, slot ->
            if (index > 0) left += gapPx
            // Both draw helpers return the width they used, which moves left along so the next
            // image starts after it plus the gap.
            left += if (slot.style != null) {
                BadgeAssets.drawTiered(
                    canvas, slot.drawable, slot.style, slot.level, slot.text,
                    left, top, height, textPaint, textBounds, resources.displayMetrics
                )
            } else {
                BadgeAssets.drawImage(canvas, slot.drawable, left, top, height)
            }
        }
    }

    private companion object {
        const val DEFAULT_GAP_DP = 6f
    }
}
