/*
 * Creates gradient and solid-colour backgrounds and linear gradient shaders from colour arrays;
 * the three functions share no state, and each call returns a new object.
 */
package com.fendavia.ui.widget.myviews

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable

object MyDrawableUtils {

    /**
     * cornerRadii, when given, holds an x and y radius for each of the four corners, as
     * GradientDrawable expects; null keeps square corners.
     */
    fun createGradientDrawable(
        colors: IntArray,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
        cornerRadii: FloatArray? = null
    ): GradientDrawable = GradientDrawable(orientation, colors).apply { this.cornerRadii = cornerRadii }

    fun createBgDrawable(color: Int, cornerRadii: FloatArray?): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            this.cornerRadii = cornerRadii
        }
    }

    /**
     * Indices 0 to 7 follow the order of GradientDrawable.Orientation. For example, 1 on a 100x50
     * area runs from (100,0) to (0,50). Any other index leaves both points at the origin.
     */
    fun getGradientShader(colors: IntArray, width: Int, height: Int, orientation: Int): LinearGradient {
        var x0 = 0f
        var x1 = 0f
        var y0 = 0f
        var y1 = 0f
        val px = width.toFloat()
        val py = height.toFloat()
        // The orientation index picks the start and end points of the gradient
        when (orientation) {
            0 -> y1 = py
            1 -> {
                x0 = px
                y1 = py
            }
            2 -> {
                x0 = px
            }
            3 -> {
                x0 = px
                y0 = py
            }
            4 -> {
                y0 = py
            }
            5 -> {
                y0 = py
                x1 = px
            }
            6 -> {
                x1 = px
            }
            7 -> {
                x1 = px
                y1 = py
            }
        }
        return LinearGradient(x0, y0, x1, y1, colors, null as FloatArray?, Shader.TileMode.CLAMP)
    }

}
