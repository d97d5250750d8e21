/*
 * Moves an underline indicator under the selected tab. The first placement is driven by the base
 * class's layout callback and snaps under the first child once both that child and the indicator
 * have a non-zero width. Later selections animate x and width over MOVE_DURATION_MS. The indicator
 * keeps its own width centered under the tab, or takes the tab's width when matchTabWidth is set.
 */
package com.fendavia.ui.widget.tab

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import com.fendavia.core.ext.visible

/**
 * 底部tab滑动下划线某些操作类
 */
@SuppressLint("ResourceType")
open class TabIndicatorUnderLineUtils(private val matchTabWidth: Boolean = false) : TabIndicatorUtils() {

    private companion object {
        /**
         * 下划线移动的时间
         */
        const val MOVE_DURATION_MS = 180L
    }

    override fun initIndicatorFirstLocation() {
        val textContainer = viewTextContainer ?: return
        val selectedView = textContainer.getChildAt(0) ?: return
        val indicator = viewIndicator ?: return
        // A zero width means layout has not finished. Returning without setting the flag lets the
        // next global layout retry.
        if (selectedView.width == 0 || indicator.width == 0) {
            return
        }
        updateLineX(selectedView, true)
        indicator.visible()
        isFinishInitIndicatorFirstLocation = true
    }

    override fun onSelected(pos: Int) {
        super.onSelected(pos)
        // 获取当前selected的view
        val textContainer = viewTextContainer ?: return
        val view = textContainer.getChildAt(pos) ?: return
        // 动态更新划线长度
        updateLineX(view)
    }

    /**
     * 更新划线坐标&长度
     */
    open fun updateLineX(selectedView: View, isFirstTime: Boolean = false) {
        val indicator = viewIndicator ?: return
        // Posting defers the read until the selected view's x and width are current.
        selectedView.post {
            val newWidth = if (matchTabWidth) selectedView.width else indicator.width
            // 计算划线当前的位置偏移
            val newX = selectedView.x + (selectedView.width - newWidth) / 2f
            if (isFirstTime) {
                applyLine(indicator, newX, newWidth)
            } else {
                animateLine(indicator, newX, newWidth)
            }
        }
    }

    private fun animateLine(indicator: View, newX: Float, newWidth: Int) {
        val fromX = indicator.x
        val fromWidth = indicator.width
        // Nothing to animate if the line is already in place.
        if (fromX == newX && fromWidth == newWidth) {
            return
        }
        ValueAnimator.ofFloat(0f, 1f)
            .setDuration(MOVE_DURATION_MS).apply {
                addUpdateListener {
                    // Progress runs from 0 to 1, interpolating x and width; the width is truncated
                    // by toInt.
                    val progress = it.animatedFraction
                    applyLine(
                        indicator = indicator,
                        x = fromX + (newX - fromX) * progress,
                        width = (fromWidth + (newWidth - fromWidth) * progress).toInt()
                    )
                }
            }.start()
    }

    private fun applyLine(indicator: View, x: Float, width: Int) {
        // layoutParams are reassigned only when the width changes, since that triggers a layout; x
        // is set on every frame.
        if (indicator.layoutParams.width != width) {
            indicator.layoutParams = indicator.layoutParams.apply {
                this.width = width
            }
        }
        indicator.x = x
    }
}
