package crop

import android.graphics.RectF

/** Crop window and rotation of the paster canvas, which itself covers the picture. */
data class CropState(
    /** The kept part of the picture, in fractions of it; the whole picture by default. */
    val normalizedRect: RectF = RectF(0f, 0f, 1f, 1f),
    /** Clockwise degrees, a multiple of 90. */
    val rotation: Int = 0,
)

/** Geometry of the crop window on the paster canvas. */
object CropFit {

    /**
     * The rectangle the whole (unrotated) picture takes in a [viewWidth] x [viewHeight] view,
     * scaled so that its [normalizedRect] part, turned by [rotation], just fits the view and sits
     * in its centre. The picture fills the view when nothing is cropped or turned. Null when the
     * view has no size.
     */
    fun computeCropRect(viewWidth: Float, viewHeight: Float, normalizedRect: RectF, rotation: Int): RectF? {
        if (viewWidth <= 0f || viewHeight <= 0f) return null
        val quarter = (((rotation % 360) + 360) % 360) / 90 % 2 == 1
        // The canvas is the picture's own frame, so the unrotated picture spans the view.
        val cropW = viewWidth * normalizedRect.width().coerceAtLeast(0.0001f)
        val cropH = viewHeight * normalizedRect.height().coerceAtLeast(0.0001f)
        val shownW = if (quarter) cropH else cropW
        val shownH = if (quarter) cropW else cropH
        val scale = minOf(viewWidth / shownW, viewHeight / shownH)
        val fullW = viewWidth * scale
        val fullH = viewHeight * scale
        // Centre of the crop window, relative to the picture's top-left, goes to the view centre.
        val windowCx = (normalizedRect.left + normalizedRect.width() / 2f) * fullW
        val windowCy = (normalizedRect.top + normalizedRect.height() / 2f) * fullH
        val left = viewWidth / 2f - windowCx
        val top = viewHeight / 2f - windowCy
        return RectF(left, top, left + fullW, top + fullH)
    }
}
