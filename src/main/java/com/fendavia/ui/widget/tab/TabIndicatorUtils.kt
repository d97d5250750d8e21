/*
 * Connects a row of tab views and an indicator to a ViewPager2. Tab clicks and page changes both
 * end in onSelected, which calls onUnselect for the old position and stores the new one in
 * oldSelect. Global-layout listeners on the row and the indicator call initIndicatorFirstLocation
 * until a subclass sets isFinishInitIndicatorFirstLocation. init attaches click listeners only to
 * the children present at that moment.
 */
package com.fendavia.ui.widget.tab

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.core.ext.orDefault

open class TabIndicatorUtils {
    var viewIndicator: View? = null
    var viewTextContainer: LinearLayout? = null
    /**
     * Starts at 0, so tapping the first tab before any other selection is ignored.
     */
    var oldSelect: Int = 0
    var isFinishInitIndicatorFirstLocation = false

    /**
     * 初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    fun init(tabLinearLayout: LinearLayout, indicatorView: View?, pager2: ViewPager2) {
        this.viewTextContainer = tabLinearLayout
        this.viewIndicator = indicatorView

        // 添加监听
        observeSize(viewTextContainer)
        observeSize(viewIndicator)
        // 添加点击
        for (i in 0 until viewTextContainer?.childCount.orDefault()) {
            viewTextContainer!!.getChildAt(i).setOnClickListener {
                if (i == oldSelect) {
                    return@setOnClickListener
                }
                // 切换viewPager
                pager2.setCurrentItem(i, false)
                onSelected(i)
            }
        }
        pager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onSelected(position)
            }
        })
    }

    private fun observeSize(view: View?) {
        // The listeners stay registered; once the flag is set, each callback returns without doing
        // any work.
        view?.viewTreeObserver?.addOnGlobalLayoutListener {
            if (!isFinishInitIndicatorFirstLocation) {
                initIndicatorFirstLocation()
            }
        }
    }

    open fun initIndicatorFirstLocation() {}

    open fun onUnselect(pos: Int) {}

    /**
     * Order matters: onUnselect receives the previous oldSelect before it is overwritten.
     */
    open fun onSelected(pos: Int) {
        // 当前selected的操作
        onUnselect(oldSelect)
        oldSelect = pos
    }

}
