/*
 * Sizes a chat image bubble in pixels from the source image's dimensions and the screen density.
 * The aspect ratio is clamped to 0.5–2. The longer side is kept between the dp bounds, and the
 * shorter side is derived from it.
 */
package com.fendavia.ui.utils

import android.content.Context
import kotlin.math.roundToInt

object ChatBubbleImageSizer {
    const val MIN_DP = 80
    const val MAX_DP = 190
    const val CORNER_DP = 10

    private const val MIN_ASPECT = 0.5f
    private const val MAX_ASPECT = 2f

    fun displaySizePx(context: Context, srcWidth: Int, srcHeight: Int): Pair<Int, Int> {
        val density = context.resources.displayMetrics.density
        val maxPx = (MAX_DP * density).roundToInt()
        val minPx = (MIN_DP * density).roundToInt()

        // A missing or invalid source size falls back to a square at the maximum size.
        if (srcWidth <= 0 || srcHeight <= 0) {
            return maxPx to maxPx
        }

        val aspect = (srcWidth.toFloat() / srcHeight)
            .coerceIn(MIN_ASPECT, MAX_ASPECT)

        return if (aspect >= 1f) {
            // At density 2, a 100x60 source gives width 160 and height 96. The height is then
            // raised to 160, and the width becomes 267.
            var width = srcWidth.coerceAtMost(maxPx).coerceAtLeast(minPx)
            var height = (width / aspect).roundToInt()
            if (height < minPx) {
                height = minPx
                width = (height * aspect).roundToInt().coerceAtMost(maxPx)
            }
            width.coerceAtMost(maxPx) to height.coerceAtMost(maxPx)
        } else {
            // The portrait branch mirrors the landscape one, with height as the driving side.
            var height = srcHeight.coerceAtMost(maxPx).coerceAtLeast(minPx)
            var width = (height * aspect).roundToInt()
            if (width < minPx) {
                width = minPx
                height = (width / aspect).roundToInt().coerceAtMost(maxPx)
            }
            width.coerceAtMost(maxPx) to height.coerceAtMost(maxPx)
        }
    }
}
