package paster

import android.graphics.PointF
import android.graphics.RectF

/** Stage of a paster on the canvas. */
enum class LayerStatus {
    /** Placed, not selected. */
    INIT,
    /** Tapped once: framed, can be moved, scaled, turned or deleted. */
    SELECTED,
    /** Tapped again while selected: its content is to be edited. */
    EDIT,
    /** Its delete handle was tapped. */
    DELETE,
}

/** Centre ([x], [y]) in canvas pixels, [width] as the layer's scale, [rotation] in degrees. */
data class LayerPlacement(val x: Float, val y: Float, val width: Float, val rotation: Float)

/** The canvas a [PasterLayer] lives on. */
interface EditCanvas {
    /** Adds [layer], placing it at [pendingCenter] (canvas pixels) or the middle of the picture. */
    fun addLayer(layer: PasterLayer, pendingCenter: PointF? = null)

    /** The picture's rectangle on the canvas; null before the canvas has a size. */
    fun getCropRect(): RectF?

    fun onLayerStatusChanged(layer: PasterLayer, status: LayerStatus)
}

/** Pasters added, removed, or asked to be edited on the canvas. */
interface PasterLayerListener {
    fun onLayerAdded(layer: PasterLayer)

    fun onLayerEditRequested(layer: PasterLayer)

    fun onLayerRemoved(layer: PasterLayer)
}
