/*
 * Keeps a bitmap's transform (centre, scale and angle) and draws it, adding a dashed frame and a
 * delete handle when selected. The placement comes either from setPlacement or, after the first
 * attach, from placeInitially, which uses the pending centre or the crop rect's centre and sizes
 * the bitmap to a third of the crop width. Touches are turned into the paster's unrotated frame
 * for hit tests. A down outside the content returns false, so the event can go on to other views.
 * Status changes go through changeStatus, which redraws and tells the edit canvas; a finished drag
 * or pinch saves the transform when the canvas is a PasterCanvasView.
 */
package paster

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * One paster (sticker or text picture) on an [EditCanvas]. It covers the whole canvas and draws
 * [getContentBitmap] at [center], scaled by [scale] and turned by [angle]. A tap selects it (and
 * a tap on a selected one asks for editing), one finger moves it, two fingers scale and turn it,
 * and the corner handle of a selected paster deletes it. Touches beside it pass through.
 */
@SuppressLint("ViewConstructor")
class PasterLayer(
    context: Context,
    private val content: Bitmap,
    private val editCanvas: EditCanvas,
) : View(context) {

    /**
     * Public and writable from outside as well as through changeStatus. Only SELECTED and EDIT
     * draw the frame and let the delete handle be hit.
     */
    var status: LayerStatus = LayerStatus.INIT

    /** Display size relative to the bitmap's own pixels. */
    var scale: Float = 1f
        private set

    var center: PointF = PointF()
        private set

    /** Clockwise degrees. */
    var angle: Float = 0f
        private set

    /**
     * When false, every touch is declined and goes on to the views below.
     */
    private var canTouch = true
    private var pendingInitialCenter: PointF? = null
    /**
     * Set by either placement path; once it is true, placeInitially leaves the transform alone.
     */
    private var placed = false

    private val density = context.resources.displayMetrics.density
    private val handleRadius = 10f * density
    /**
     * A one-finger drag has to pass this many pixels before the paster moves, so a small jitter
     * still counts as a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 1.5f * density
        pathEffect = DashPathEffect(floatArrayOf(6f * density, 4f * density), 0f)
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val crossPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        strokeWidth = 1.5f * density
    }

    // Gesture state
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false
    private var wasSelected = false
    private var startSpan = 0f
    private var startAngle = 0f
    private var startScale = 1f
    private var startRotation = 0f

    fun getContentBitmap(): Bitmap? = content

    fun setCanTouch(enabled: Boolean) {
        canTouch = enabled
    }

    /** Where the paster first appears, in canvas pixels; taken when it is first placed. */
    fun setPendingInitialCenter(point: PointF) {
        // Copied, so a later change to the caller's point does not move the paster.
        pendingInitialCenter = PointF(point.x, point.y)
    }

    fun setPlacement(placement: LayerPlacement) {
        center = PointF(placement.x, placement.y)
        // The placement's width is used directly as the scale factor, and x and y as the centre.
        scale = placement.width
        angle = placement.rotation
        placed = true
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs before the canvas's own post that saves the placement, so that sees this one.
        post { placeInitially() }
    }

    private fun placeInitially() {
        if (placed) return
        // Without a View parent nothing is placed, and placed stays false.
        val host = parent as? View ?: return
        val rect = editCanvas.getCropRect()
        // The centre comes from the pending point if set, otherwise from the crop rect's centre,
        // otherwise from the parent's centre.
        val cx = pendingInitialCenter?.x ?: rect?.centerX() ?: host.width / 2f
        val cy = pendingInitialCenter?.y ?: rect?.centerY() ?: host.height / 2f
        // A new paster takes a third of the picture's width.
        val targetWidth = (rect?.width() ?: host.width.toFloat()) / 3f
        // For example, a 900 px crop width gives a 300 px target, so a 600 px wide bitmap gets
        // scale 0.5. A zero width on either side keeps scale 1.
        scale = if (content.width > 0 && targetWidth > 0f) targetWidth / content.width else 1f
        center = PointF(cx, cy)
        placed = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half sizes are in display pixels, because the frame and handle are drawn after the scale
        // is restored, which keeps the stroke width and handle radius unscaled.
        val halfW = content.width * scale / 2f
        val halfH = content.height * scale / 2f
        canvas.save()
        canvas.translate(center.x, center.y)
        canvas.rotate(angle)
        // The inner save limits the scale to the bitmap alone.
        canvas.save()
        canvas.scale(scale, scale)
        canvas.drawBitmap(content, -content.width / 2f, -content.height / 2f, bitmapPaint)
        canvas.restore()
        if (status == LayerStatus.SELECTED || status == LayerStatus.EDIT) {
            canvas.drawRect(-halfW, -halfH, halfW, halfH, framePaint)
            // Delete handle on the top-left corner: a white dot with a cross.
            canvas.drawCircle(-halfW, -halfH, handleRadius, handlePaint)
            val d = handleRadius / 2f
            canvas.drawLine(-halfW - d, -halfH - d, -halfW + d, -halfH + d, crossPaint)
            canvas.drawLine(-halfW - d, -halfH + d, -halfW + d, -halfH - d, crossPaint)
        }
        canvas.restore()
    }

    /** The touch in the paster's own frame (origin at its centre, unrotated, in display pixels). */
    private fun toLocal(x: Float, y: Float): PointF {
        // Rotates by the negative angle to undo the paster's turn. At angle 90, a touch 10 px
        // right of the centre maps to (0, -10), just above the centre in the unrotated frame.
        val rad = Math.toRadians(-angle.toDouble())
        val dx = x - center.x
        val dy = y - center.y
        return PointF((dx * cos(rad) - dy * sin(rad)).toFloat(), (dx * sin(rad) + dy * cos(rad)).toFloat())
    }

    private fun hitsContent(x: Float, y: Float): Boolean {
        val p = toLocal(x, y)
        // An inclusive box test against the scaled half width and half height.
        return Math.abs(p.x) <= content.width * scale / 2f && Math.abs(p.y) <= content.height * scale / 2f
    }

    private fun hitsDeleteHandle(x: Float, y: Float): Boolean {
        val p = toLocal(x, y)
        // The hit circle sits on the top-left corner and is one and a half times the drawn radius,
        // so 15 dp for the 10 dp handle.
        return hypot(p.x + content.width * scale / 2f, p.y + content.height * scale / 2f) <= handleRadius * 1.5f
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canTouch) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The handle is checked before the content, so it works even where it sticks out
                // past the bitmap.
                val selected = status == LayerStatus.SELECTED || status == LayerStatus.EDIT
                if (selected && hitsDeleteHandle(event.x, event.y)) {
                    changeStatus(LayerStatus.DELETE)
                    return true
                }
                // Returning false here lets the touch go on to another view.
                if (!hitsContent(event.x, event.y)) return false
                // Remembered so that a tap on an already selected paster asks for editing on up,
                // while a first tap only selects it.
                wasSelected = selected
                if (!selected) changeStatus(LayerStatus.SELECTED)
                lastX = event.x
                lastY = event.y
                moved = false
                // Keeps the parent from taking over the gesture while this paster is being moved.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second finger sets the baseline; a third finger changes nothing.
                // Setting moved keeps the lift from counting as a tap.
                if (event.pointerCount == 2) {
                    startSpan = span(event)
                    startAngle = fingerAngle(event)
                    startScale = scale
                    startRotation = angle
                    moved = true
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2) {
                    // The scale follows the ratio of finger distances. A 100 px baseline at scale
                    // 1 with fingers now 150 px apart gives 1.5, and the scale never drops below
                    // 0.05. A zero baseline skips scaling.
                    if (startSpan > 0f) scale = (startScale * span(event) / startSpan).coerceAtLeast(0.05f)
                    angle = startRotation + fingerAngle(event) - startAngle
                } else {
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    // Until the slop is passed, lastX and lastY stay at the down point, so the
                    // first real move shifts the paster by the whole distance from there.
                    if (!moved && hypot(dx, dy) < touchSlop) return true
                    moved = true
                    center = PointF(center.x + dx, center.y + dy)
                    lastX = event.x
                    lastY = event.y
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // After a finger lifts, a remaining finger becomes the drag reference, so the
                // paster does not jump: if index 0 lifts, index 1 is kept, otherwise index 0.
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // moved is true after either a drag or a pinch.
                if (moved) {
                    // Keeps the new placement, so a later crop or rotation starts from it.
                    (editCanvas as? PasterCanvasView)?.saveLayerTransform(this)
                } else if (wasSelected) {
                    // EDIT is reached only when a tap with no movement lands on a paster that was
                    // already selected.
                    changeStatus(LayerStatus.EDIT)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return true
    }

    private fun changeStatus(newStatus: LayerStatus) {
        status = newStatus
        invalidate()
        // The canvas is told after the redraw is requested, and this also happens for DELETE.
        editCanvas.onLayerStatusChanged(this, newStatus)
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    /**
     * Gives the angle in degrees from the first finger to the second. Because screen y grows
     * downward, an increase means a clockwise turn, the same sense as angle.
     */
    private fun fingerAngle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
