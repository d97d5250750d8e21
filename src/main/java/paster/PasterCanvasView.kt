/*
 * Hosts sticker layers over an image and keeps each layer's position tied to a crop rectangle and
 * a quarter-turn view rotation. When a layer is added, saveLayerTransform stores its center, scale
 * and angle as fractions of the crop rect, with the view rotation rotated out. applyCropTransforms
 * later maps those fractions back through applyTransform whenever the crop state or the view size
 * changes. Layer status callbacks drive selection, edit requests and deletion, and a tap that
 * stays within the touch slop clears the selection. getAllPasters exports every layer that has a
 * bitmap, in coordinates normalized to the visible crop area.
 */
package paster

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import crop.CropFit
import crop.CropState
import model.PasterData
import kotlin.math.cos
import kotlin.math.sin

internal class PasterCanvasView(
    context: Context,
    private val listener: PasterLayerListener?
) : FrameLayout(context), EditCanvas {

    private val layers = ArrayList<PasterLayer>()
    /**
     * Entries outlive removeLayer and are dropped only on DELETE, so addLayerAndRestore can put a
     * re-added layer back where it was.
     */
    private val layerTransforms = LinkedHashMap<PasterLayer, LayerTransform>()

    private var cropState = CropState()

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var selectedLayer: PasterLayer? = null
    private var downX = 0f
    private var downY = 0f

    /**
     * The crop rect and rotation last saved or applied, letting applyCropTransforms skip work when
     * the geometry has not changed.
     */
    private var lastCropRect: RectF? = null
    private var lastRotation: Int? = null
    private var isSyncing = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Children are redrawn after every layout pass so they draw against the new bounds.
        for (i in 0 until childCount) getChildAt(i).invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With a zero or negative size no crop rect can be fitted, so transforms are neither saved
        // nor reapplied.
        if (w <= 0 || h <= 0) return
        for (layer in layers) {
            // Layers added before the view had a size get their first saved transform here, before
            // everything is reapplied.
            if (!layerTransforms.containsKey(layer)) saveLayerTransform(layer)
        }
        applyCropTransforms()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false when nothing is selected means this view receives no further
                // events for the gesture.
                if (selectedLayer == null) return false
                downX = event.x
                downY = event.y
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (selectedLayer == null) return false
                // Movement beyond the slop in either axis counts as a drag: the event is consumed
                // and the selection is kept.
                val intentional = Math.abs(event.x - downX) > touchSlop || Math.abs(event.y - downY) > touchSlop
                if (intentional) return true
                selectedLayer?.let { layer ->
                    when (layer.status) {
                        // Only SELECTED or EDIT fall back to INIT; other statuses stay, but the
                        // selection is still cleared.
                        LayerStatus.SELECTED, LayerStatus.EDIT -> layer.status = LayerStatus.INIT
                        else -> {}
                    }
                    layer.invalidate()
                }
                selectedLayer = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    internal fun setTouchEnabled(enabled: Boolean) {
        for (layer in layers) layer.setCanTouch(enabled)
    }

    override fun getCropRect(): RectF? =
        CropFit.computeCropRect(
            viewWidth = width.toFloat(),
            viewHeight = height.toFloat(),
            normalizedRect = cropState.normalizedRect,
            rotation = cropState.rotation
        )

    internal fun getAllPasters(): List<PasterData> {
        val cropRect = getCropRect() ?: return emptyList()
        if (cropRect.width() <= 0f || cropRect.height() <= 0f) return emptyList()

        val crop = cropState.normalizedRect
        // The floor keeps the divisions below finite when the normalized crop collapses to zero
        // width or height.
        val cropWNorm = (crop.width()).coerceAtLeast(0.0001f)
        val cropHNorm = (crop.height()).coerceAtLeast(0.0001f)
        // The visible size in view pixels, e.g. a crop rect 800 wide with a normalized crop width
        // of 0.5 gives outW = 400.
        val outW = cropRect.width() * cropWNorm
        val outH = cropRect.height() * cropHNorm

        // Folds any angle into 0..359, e.g. -90 becomes ((-90 % 360) + 360) % 360 = 270.
        val viewRotation = ((cropState.rotation % 360) + 360) % 360
        val cx = width / 2f
        val cy = height / 2f

        return layers.mapNotNull { layer ->
            val bmp = layer.getContentBitmap() ?: return@mapNotNull null
            val center = layer.center
            // Undoes the view rotation so the center is measured in the same unrotated frame as
            // cropRect.
            val pVisual = PasterCanvasView.rotatePoint(center.x, center.y, -viewRotation, cx, cy)

            val xNorm = (pVisual.x - cropRect.left) / cropRect.width()
            val yNorm = (pVisual.y - cropRect.top) / cropRect.height()
            // Re-bases onto the visible crop, e.g. xNorm 0.5 with crop.left 0.25 and width 0.5
            // gives 0.5, the visible center.
            val visibleXNorm = (xNorm - crop.left) / cropWNorm
            val visibleYNorm = (yNorm - crop.top) / cropHNorm

            // The size as a fraction of the visible area, e.g. a 100 px bitmap at scale 2 with
            // outW 400 gives 0.5.
            val w = bmp.width * layer.scale / outW
            val h = bmp.height * layer.scale / outH

            PasterData(
                bitmap = bmp,
                x = visibleXNorm,
                y = visibleYNorm,
                width = w,
                height = h,
                rotation = layer.angle
            )
        }
    }

    internal fun setCropState(state: CropState) {
        // An unchanged state triggers nothing; a new one is applied in a posted message rather
        // than during this call.
        if (cropState == state) return
        cropState = state
        post { applyCropTransforms() }
    }

    override fun addLayer(layer: PasterLayer, pendingCenter: PointF?) {
        // The pending center is set even for a layer that is already present, before the duplicate
        // check returns.
        if (pendingCenter != null) layer.setPendingInitialCenter(pendingCenter)
        if (layer in layers) return
        layers.add(layer)
        addView(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layer.post { saveLayerTransform(layer) }
        listener?.onLayerAdded(layer)
    }

    fun addLayerAndRestore(layer: PasterLayer) {
        if (layer in layers) return
        layers.add(layer)
        addView(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // A transform left over from an earlier removal is reapplied instead of being saved again
        // from the layer's current state.
        val saved = layerTransforms[layer]
        if (saved != null) {
            post {
                val cropRect = getCropRect()
                // If no usable crop rect exists yet, the saved transform is not applied and stays
                // stored.
                if (cropRect == null || cropRect.width() <= 0f || cropRect.height() <= 0f) return@post
                val viewRotation = ((cropState.rotation % 360) + 360) % 360
                val cx = width / 2f
                val cy = height / 2f
                isSyncing = true
                try {
                    applyTransform(layer, saved, cropRect, viewRotation, cx, cy)
                } finally {
                    isSyncing = false
                }
            }
        } else {
            layer.post { saveLayerTransform(layer) }
        }
    }

    fun removeLayer(layer: PasterLayer) {
        // The saved transform is kept, so a later addLayerAndRestore can restore the placement.
        layers.remove(layer)
        removeView(layer)
        layer.status = LayerStatus.INIT
        layer.invalidate()
        if (selectedLayer == layer) selectedLayer = null
    }

    /**
     * Persist [layer]'s placement in view-independent normalized coordinates:
     *   - (xFraction, yFraction): center offset from crop rect's top-left,
     *     normalized to crop rect size, with the current view-rotation
     *     rotated out.
     *   - widthFraction: layer scale normalized to crop rect width.
     *   - rotation: layer's own rotation minus the applied view rotation.
     */
    fun saveLayerTransform(layer: PasterLayer) {
        val cropRect = getCropRect() ?: return
        if (cropRect.width() <= 0f || cropRect.height() <= 0f) return
        val center = layer.center
        val viewRotation = ((cropState.rotation % 360) + 360) % 360
        // Rotating by the negative view rotation maps the on-screen center back into the unrotated
        // frame that cropRect describes.
        val pView = rotatePoint(center.x, center.y, -viewRotation, width / 2f, height / 2f)

        val xFraction = (pView.x - cropRect.left) / cropRect.width()
        val yFraction = (pView.y - cropRect.top) / cropRect.height()
        // The scale is stored relative to the crop width, so a crop rect twice as wide restores
        // twice the value.
        val widthFraction = layer.scale / cropRect.width()

        layerTransforms[layer] = LayerTransform(xFraction, yFraction, widthFraction, layer.angle - viewRotation)
        // The memo is updated so that a following applyCropTransforms with the same geometry does
        // nothing.
        lastCropRect = RectF(cropRect)
        lastRotation = viewRotation
    }

    /**
     * Walk every layer and reapply its saved normalized transform to the
     * current crop rect + view rotation. Called from setCropState and onSizeChanged.
     */
    fun applyCropTransforms() {
        val cropRect = getCropRect() ?: return
        if (cropRect.width() <= 0f || cropRect.height() <= 0f) return
        val viewRotation = ((cropState.rotation % 360) + 360) % 360

        // RectF equality compares the four coordinates, so the same rect and rotation mean the
        // layers are already in place.
        if (lastCropRect == cropRect && lastRotation == viewRotation) return
        val cx = width / 2f
        val cy = height / 2f
        isSyncing = true
        try {
            for (layer in layers) {
                // Layers whose transform has not yet been saved are left where they are.
                val saved = layerTransforms[layer] ?: continue
                applyTransform(layer, saved, cropRect, viewRotation, cx, cy)
            }
        } finally {
            isSyncing = false
        }
        lastCropRect = RectF(cropRect)
        lastRotation = viewRotation
    }

    override fun onLayerStatusChanged(layer: PasterLayer, status: LayerStatus) {
        when (status) {
            LayerStatus.SELECTED -> {
                // Selecting a different layer resets the previous one, if it is SELECTED or EDIT,
                // so at most one stays highlighted.
                if (selectedLayer != null && selectedLayer != layer) {
                    selectedLayer?.let { prev ->
                        when (prev.status) {
                            LayerStatus.SELECTED, LayerStatus.EDIT -> prev.status = LayerStatus.INIT
                            else -> {}
                        }
                        prev.invalidate()
                    }
                }
                selectedLayer = layer
            }
            LayerStatus.EDIT -> listener?.onLayerEditRequested(layer)
            LayerStatus.DELETE -> {
                removeLayer(layer)
                // The saved transform is dropped only here, so a deleted layer cannot be restored
                // to its old placement.
                layerTransforms.remove(layer)
                listener?.onLayerRemoved(layer)
            }
            else -> {}
        }
    }

    private companion object {
        /**
         * A layer's saved transform, stored as view-rotation-independent fractions
         * of the crop rect.
         */
        data class LayerTransform(
            val xFraction: Float,
            val yFraction: Float,
            val widthFraction: Float,
            val rotation: Float
        )

        fun applyTransform(
            layer: PasterLayer,
            t: LayerTransform,
            cropRect: RectF,
            viewRotation: Int,
            cx: Float,
            cy: Float
        ) {
            val rawX = cropRect.left + t.xFraction * cropRect.width()
            val rawY = cropRect.top + t.yFraction * cropRect.height()
            /**
             * Rotating forward by the view rotation reverses the inverse rotation applied in
             * saveLayerTransform.
             */
            val p = rotatePoint(rawX, rawY, viewRotation, cx, cy)
            val w = t.widthFraction * cropRect.width()
            /**
             * The angle gets the view rotation back, e.g. saved at 30 degrees under a 90 view
             * gives -60, shown under a 180 view as 120.
             */
            layer.setPlacement(LayerPlacement(p.x, p.y, w, t.rotation + viewRotation))
        }

        /**
         * Rotates the point (x, y) by [rotation] degrees around (cx, cy).
         */
        fun rotatePoint(x: Float, y: Float, rotation: Int, cx: Float, cy: Float): PointF {
            // No rotation returns the point unchanged without trigonometry.
            if (rotation == 0) return PointF(x, y)
            val rad = Math.toRadians(rotation.toDouble())
            val cosA = cos(rad)
            val sinA = sin(rad)
            val dx = (x - cx).toDouble()
            val dy = (y - cy).toDouble()
            // Standard 2D rotation about (cx, cy); with y pointing down, rotating (cx + 10, cy) by
            // 90 gives (cx, cy + 10), a clockwise turn on screen.
            return PointF((dx * cosA - dy * sinA + cx).toFloat(), (dy * cosA + dx * sinA + cy).toFloat())
        }
    }
}
