/*
 * Sets a TextView's typeface from optional weight flags.
 */
package com.fendavia.ui.widget.myviews

import android.graphics.Typeface
import android.widget.TextView

object MyCustomViewUtils {

    fun updateTypeFace(view: TextView, isLight: Boolean? = null, isMedium: Boolean? = null, isBold: Boolean? = null) {
        // Only a flag equal to true counts; light wins over medium, medium over bold, and all null
        // or false gives Typeface.DEFAULT.
        when {
            isLight == true -> {
                view.typeface = MyTextView.mTypefaceLight
            }
            isMedium == true -> {
                view.typeface = MyTextView.mTypefaceMedium
            }
            isBold == true -> {
                view.typeface = Typeface.DEFAULT_BOLD
            }
            else -> {
                view.typeface = Typeface.DEFAULT
            }
        }
    }
}
