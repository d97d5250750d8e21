/*
 * Gives an independent Point with the same coordinates; null stays null.
 */
package com.fendavia.core.ext

import android.graphics.Point

fun Point?.copy(): Point?{
    return this?.let { Point(x, y) }
}
