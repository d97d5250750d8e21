package com.fendavia.core.webview

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider

/** 裁切轮廓：顶部两角圆角、底部直角。 */
internal class TopCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(
        view: View,
        outline: Outline,
    ) {
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        // Before layout the size is zero, so the outline is left unset until a later call.
        if (w <= 0 || h <= 0) return
        val path =
            Path().apply {
                // Radii are x/y pairs clockwise from top-left, so the first four values round the
                // top corners and the zeros keep the bottom square.
                addRoundRect(
                    RectF(0f, 0f, w, h),
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f),
                    Path.Direction.CW,
                )
            }
        outline.setPath(path)
    }
}
