// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.util.TypedValue

/** Unit conversion for the editor views. */
object DimensionUtils {

    /** [value] in [unit] (a TypedValue.COMPLEX_UNIT_*) as pixels; [tag] names the caller. */
    @Suppress("UNUSED_PARAMETER")
    fun applyDimension(context: Context, tag: String, unit: Int, value: Float): Float =
        TypedValue.applyDimension(unit, value, context.resources.displayMetrics)
}
