package albumpicker.edit

import android.graphics.PointF

/** What a finger stroke on the doodle canvas draws. */
enum class BrushMode {
    /** Coloured pen line. */
    GRAFFITI,
    /** Pixelated patch of the picture. */
    MOSAIC,
}

/** Shape of a mosaic mark: a freehand band or a dragged rectangle. */
enum class MosaicShape {
    BRUSH,
    RECTANGLE,
}

/**
 * One committed stroke. [points] are fractions of the image rectangle and [width] a fraction of
 * its width, so a stroke redraws at any size; a RECTANGLE keeps [start, end] only.
 */
data class Stroke(
    val points: List<PointF>,
    val color: Int,
    val width: Float,
    val mode: BrushMode,
    val shape: MosaicShape,
)

/** Choices made on [BrushToolBar]. */
interface BrushListener {
    fun onColorSelected(color: Int)

    fun onMosaicShapeSelected(shape: MosaicShape)

    fun onEraserSelected()

    fun onEraserDeselected()
}
