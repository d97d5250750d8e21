package model

import android.graphics.Bitmap

/**
 * A paster as it goes into the saved picture: centre ([x], [y]) and size ([width], [height]) in
 * fractions of the output, [rotation] in degrees.
 */
data class PasterData(
    val bitmap: Bitmap,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val rotation: Float,
)
