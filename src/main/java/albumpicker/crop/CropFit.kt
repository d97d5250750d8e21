package albumpicker.crop

import android.graphics.RectF

/** Rotation and shape of the picture on the edit canvas. */
data class CropState(
    /** Clockwise degrees, a multiple of 90. */
    val rotation: Int = 0,
    /** Width / height of the unrotated picture; null while unknown. */
    val aspectRatio: Float? = null,
)

/** Where a picture of a given shape sits in a view. */
object CropFit {

    /**
     * The largest rectangle of [aspectRatio] centred in a [viewWidth] x [viewHeight] view once
     * turned by [rotation] (so at 90 or 270 it must fit the view's swapped sides). It is the
     * unrotated frame the canvas draws in before rotating; null when nothing fits.
     */
    fun fit(viewWidth: Float, viewHeight: Float, aspectRatio: Float?, rotation: Int): RectF? {
        if (viewWidth <= 0f || viewHeight <= 0f || aspectRatio == null || aspectRatio <= 0f) return null
        val quarter = (((rotation % 360) + 360) % 360) / 90 % 2 == 1
        // When turned a quarter, the picture's width runs along the view's height.
        val boxW = if (quarter) viewHeight else viewWidth
        val boxH = if (quarter) viewWidth else viewHeight
        var w = boxW
        var h = w / aspectRatio
        if (h > boxH) {
            h = boxH
            w = h * aspectRatio
        }
        val left = (viewWidth - w) / 2f
        val top = (viewHeight - h) / 2f
        return RectF(left, top, left + w, top + h)
    }
}
