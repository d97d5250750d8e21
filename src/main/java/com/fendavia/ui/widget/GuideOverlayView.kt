/*
 * A dimming tutorial layer that adds itself full-size to a host ViewGroup, cuts a hole around an
 * anchor view and places a content card and a pointer next to that hole. show() checks and stores
 * its inputs, attaches the overlay and registers a pre-draw listener. Before each frame,
 * updateTarget recomputes the hole; a changed hole triggers onLayout, and onDraw paints the mask
 * and pointer around it. onTouchEvent records whether a tap began and ended inside the hole shape,
 * and the click handler uses that to pick the primary action or a dismissal. Removal from the
 * parent ends in onDetachedFromWindow, which tears everything down and then runs the dismiss
 * callback.
 */
package com.fendavia.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick

import kotlin.math.max

/**
 * 轻量引导层。
 *
 * 作为浮层加入宿主 ViewGroup，在遮罩上只挖出当前目标的透明区域，提示用户点击这里。
 */
class GuideOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Selects the hole geometry: CIRCLE grows the padded rect into a square around its center, and
     * ROUND_RECT keeps the rect with highlightRadiusDp corners.
     */
    enum class Shape {
        CIRCLE,
        ROUND_RECT,
    }

    /**
     * Every dp field is converted with dp2px where it is used, in updateTarget, onLayout, onDraw
     * and inTarget.
     */
    data class Style(
        val shape: Shape = Shape.ROUND_RECT,
        val highlightPaddingDp: Float = 6f,
        val highlightRadiusDp: Float = 12f,
        val contentGapDp: Float = 44f,
        val cardMarginDp: Float = 16f,
        /** 提示文本的水平人工微调；正数向右，负数向左。 */
        val contentOffsetXDp: Float = 0f,
        val arrowGapDp: Float = 5f,
        /** 自定义指针上与目标区域中心对齐的水平位置，按指针宽度的比例计。 */
        val pointerAnchorFraction: Float = .5f,
        /** 遮罩的不透明度（黑色遮罩）。 */
        val maskAlpha: Float = .7f,
        /** 提示卡片的圆角，0 不裁剪。 */
        val cardCornerDp: Float = 0f,
        val pointerColor: Int = 0xFF9561FF.toInt(),
        val showPointer: Boolean = true,
    )

    private var target: View? = null
    private var content: View? = null
    private var customPointer: View? = null
    private var style: Style = Style()
    private var targetAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}
    /**
     * Once set, this blocks clicks and target tracking; a later dismiss(false) still forces
     * immediate removal.
     */
    private var dismissing = false
    /**
     * Both flags are written in onTouchEvent before super handles the event, so the click handler
     * reads the values for the current tap.
     */
    private var downInTarget = false
    private var upInTarget = false
    private var observer: ViewTreeObserver? = null
    private var pointerAnimator: ValueAnimator? = null
    /**
     * The bounce distance, 0 to 5dp, shared by the custom pointer's translationY and the drawn
     * arrow.
     */
    private var pointerOffset = 0f
    /**
     * The padded highlight area, in this overlay's coordinates; it stays empty until the first
     * successful updateTarget.
     */
    private val hole = RectF()
    private val visibleRect = Rect()
    private val location = IntArray(2)
    private val maskPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Returning false cancels the current draw pass. When updateTarget requested a layout, the
     * frame is therefore skipped until onLayout has placed the card for the new hole.
     */
    private val preDraw = ViewTreeObserver.OnPreDrawListener {
        if (!dismissing && !updateTarget()) dismiss(false)
        parent == null || isLayoutRequested.not()
    }

    init {
        setWillNotDraw(false)
        // Only a tap that both starts and ends inside the hole shape runs the primary action; any
        // other tap removes the overlay without animation.
        onClick {
            if (dismissing) return@onClick
            if (downInTarget && upInTarget) targetAction() else dismiss(false)
        }
    }

    fun show(
        host: ViewGroup,
        anchor: View,
        content: View,
        style: Style = Style(),
        arrowView: View? = null,
        onPrimaryClick: () -> Unit,
        onDismiss: () -> Unit = {},
    ): Boolean {
        // Returns false and changes nothing if the overlay is already shown, content or arrowView
        // already has a parent, the host is unattached or zero-sized, or the target is not visible
        // in the host's window.
        if (parent != null || content.parent != null || arrowView?.parent != null || !host.isAttachedToWindow ||
            host.width == 0 || host.height == 0 || !anchor.isShown || !anchor.isLaidOut ||
            anchor.windowToken != host.windowToken || !anchor.getGlobalVisibleRect(visibleRect)
        ) return false
        // State is assigned only after every check passes, so a rejected call leaves a previous
        // configuration untouched.
        this.target = anchor
        this.content = content
        customPointer = arrowView
        this.style = style
        targetAction = onPrimaryClick
        dismissAction = onDismiss
        dismissing = false

        // The FrameLayout measures the card within these margins, and onLayout later clamps its
        // position with the same edge value.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            val edge = context.dp2px(style.cardMarginDp)
            setMargins(edge, edge, edge, edge)
        }
        addView(content, params)
        if (style.cardCornerDp > 0f) {
            // The card's own background is clipped to the rounded corners.
            content.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) =
                    outline.setRoundRect(0, 0, view.width, view.height, context.dp2px(style.cardCornerDp).toFloat())
            }
            content.clipToOutline = true
        }
        // The arrow keeps any size it already declares. With showPointer off it is GONE, and no
        // bounce animator is created.
        if (arrowView != null) {
            arrowView.visibility = if (style.showPointer) VISIBLE else GONE
            addView(
                arrowView,
                LayoutParams(
                    arrowView.layoutParams?.width ?: LayoutParams.WRAP_CONTENT,
                    arrowView.layoutParams?.height ?: LayoutParams.WRAP_CONTENT,
                ),
            )
        }
        // The overlay starts transparent and fades to full opacity over 180 ms at the end of
        // show().
        alpha = 0f
        host.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The observer is kept so the listener can be removed from this same instance on detach,
        // as long as it is still alive.
        observer = viewTreeObserver.also { it.addOnPreDrawListener(preDraw) }
        if (style.showPointer) {
            // Bounces from 0 to 5dp in 550 ms, reversing forever; each step moves the custom
            // pointer and redraws for the drawn arrow.
            pointerAnimator = ValueAnimator.ofFloat(0f, context.dp2px(5f).toFloat()).apply {
                duration = 550L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    pointerOffset = it.animatedValue as Float
                    customPointer?.translationY = pointerOffset
                    invalidate()
                }
                start()
            }
        }
        animate().alpha(1f).setDuration(180L).start()
        return true
    }

    fun dismiss(playExitAnimation: Boolean = true) {
        if (parent == null) return
        // A repeated animated call is ignored, but a non-animated one cuts a running exit fade
        // short.
        if (dismissing) {
            if (!playExitAnimation) (parent as? ViewGroup)?.removeView(this)
            return
        }
        dismissing = true
        // Cancelling the fade-in lets the exit fade start from whatever alpha is current.
        animate().cancel()
        if (playExitAnimation) animate().alpha(0f).setDuration(180L).withEndAction {
            (parent as? ViewGroup)?.removeView(this)
        }.start() else (parent as? ViewGroup)?.removeView(this)
    }

    private fun updateTarget(): Boolean {
        val view = target ?: return false
        if (!view.isAttachedToWindow || !view.isShown || !view.getGlobalVisibleRect(visibleRect)) return false
        // getGlobalVisibleRect gives root-view coordinates, so the rect is shifted to screen
        // coordinates and then into this overlay's space. For example, left 100 in a root at
        // screen x 0, with the overlay at screen x 20, becomes 80.
        view.rootView.getLocationOnScreen(location)
        visibleRect.offset(location[0], location[1])
        getLocationOnScreen(location)
        val newRect = RectF(visibleRect)
        newRect.offset(-location[0].toFloat(), -location[1].toFloat())
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // 目标已移出浮层范围时不再显示
        if (!RectF.intersects(newRect, bounds)) return false
        val padding = context.dp2px(style.highlightPaddingDp).toFloat()
        newRect.inset(-padding, -padding)
        // For example, a padded 100×40 rect gives size 50 and becomes a 100×100 square on the same
        // center.
        if (style.shape == Shape.CIRCLE) {
            val size = max(newRect.width(), newRect.height()) / 2f
            newRect.set(newRect.centerX() - size, newRect.centerY() - size, newRect.centerX() + size, newRect.centerY() + size)
        }
        // Layout is requested only when the hole actually moves, so a static target does not
        // trigger a layout every frame.
        if (hole != newRect) {
            hole.set(newRect)
            requestLayout()
            invalidate()
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val view = content ?: return
        val edge = context.dp2px(style.cardMarginDp)
        val gap = context.dp2px(style.contentGapDp)
        // The card is centered on the hole and clamped to the edges; max() keeps the range valid
        // when the card is wider than the available space.
        val x = (hole.centerX().toInt() - view.measuredWidth / 2 + context.dp2px(style.contentOffsetXDp))
            .coerceIn(edge, max(edge, width - edge - view.measuredWidth))
        val belowY = hole.bottom.toInt() + gap
        // The card goes below the hole if it fits. For example, with height 800, edge 48, hole
        // 650–700, gap 132 and card 200, belowY 832 overflows, so y = 650 − 132 − 200 = 318.
        val y = if (belowY + view.measuredHeight <= height - edge) {
            belowY
        } else {
            (hole.top.toInt() - gap - view.measuredHeight)
        }.coerceIn(edge, max(edge, height - edge - view.measuredHeight))
        view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)

        customPointer?.let { pointer ->
            val px = (hole.centerX() - pointer.measuredWidth * style.pointerAnchorFraction).toInt()
            // The pointer sits on the same side as the card. pointerAnchorFraction chooses which
            // horizontal point of the pointer lines up with the hole center.
            val py = if (y >= hole.bottom) {
                hole.bottom.toInt() + context.dp2px(style.arrowGapDp)
            } else {
                hole.top.toInt() - context.dp2px(style.arrowGapDp) - pointer.measuredHeight
            }
            pointer.layout(px, py, px + pointer.measuredWidth, py + pointer.measuredHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskPath.reset()
        // With EVEN_ODD filling, the hole area is covered by both shapes and stays unpainted.
        // Using half the width as the radius turns a circular hole's round rect into a circle.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        val radius = if (style.shape == Shape.CIRCLE) hole.width() / 2f else context.dp2px(style.highlightRadiusDp).toFloat()
        maskPath.addRoundRect(hole, radius, radius, Path.Direction.CW)
        paint.style = Paint.Style.FILL
        paint.color = Color.argb((style.maskAlpha * 255).toInt(), 0, 0, 0)
        canvas.drawPath(maskPath, paint)

        // The built-in arrow starts 9dp past the hole edge facing the card, plus the bounce
        // offset. It has a shaft 2.5 arrowhead-lengths long and two 7dp head strokes.
        if (style.showPointer && customPointer == null && !hole.isEmpty) {
            val view = content ?: return
            val below = view.top >= hole.bottom
            val direction = if (below) 1f else -1f
            val source = if (below) hole.bottom else hole.top
            val tip = source + direction * (context.dp2px(9f) + pointerOffset)
            val x = hole.centerX()
            val size = context.dp2px(7f).toFloat()
            paint.color = style.pointerColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = context.dp2px(2f).toFloat()
            paint.strokeCap = Paint.Cap.ROUND
            canvas.drawLine(x, tip, x, tip + direction * size * 2.5f, paint)
            canvas.drawLine(x, tip, x - size, tip + direction * size, paint)
            canvas.drawLine(x, tip, x + size, tip + direction * size, paint)
        }
    }

    private fun inTarget(x: Float, y: Float): Boolean {
        if (!hole.contains(x, y)) return false
        // The radius is capped at half of each side so the shrunken inner rect below never
        // inverts.
        val radius = if (style.shape == Shape.CIRCLE) hole.width() / 2f else minOf(
            context.dp2px(style.highlightRadiusDp).toFloat(),
            hole.width() / 2f,
            hole.height() / 2f,
        )
        // The point is clamped into the rect shrunk by the radius, and its distance to that
        // clamped point is tested. For example, with a 0–100 hole and radius 10, the point (2,2)
        // clamps to (10,10), and 128 > 100, so a corner tap counts as outside.
        val cx = x.coerceIn(hole.left + radius, hole.right - radius)
        val cy = y.coerceIn(hole.top + radius, hole.bottom - radius)
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downInTarget = inTarget(event.x, event.y)
        if (event.actionMasked == MotionEvent.ACTION_UP) upInTarget = inTarget(event.x, event.y)
        // Delegating to super keeps the FrameLayout's click handling, which is what fires the
        // onClick listener.
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        animate().cancel()
        pointerAnimator?.cancel()
        pointerAnimator = null
        observer?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDraw)
        observer = null
        target = null
        content = null
        customPointer = null
        targetAction = {}
        // The callback is swapped out before it runs so it fires at most once. It is invoked after
        // the children are removed, so content and arrow views can be passed to a new show().
        val callback = dismissAction
        dismissAction = {}
        removeAllViews()
        super.onDetachedFromWindow()
        callback()
    }
}
