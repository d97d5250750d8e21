/*
 * Updates the pending-count badge inside a floating view and plays a short scale bump when the
 * count rises. The last shown count is kept in the TextView's tag, so no separate state is needed.
 */
package com.fendavia.main.payroll

import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.fendavia.chat.R

/**
 * 悬浮窗数字角标：显示待处理数量（超过 99 显示 99+），数量增加时播放弹跳动画。
 */
object PayrollFloatingCount {

    private const val COUNT_MAX = 99L

    fun bind(root: View, pendingCount: Long) {
        // Returns silently when the layout has no badge view.
        val countView = root.findViewById<TextView>(R.id.tvPendingCount) ?: return
        val nextCount = pendingCount.coerceAtLeast(0L)
        // On the first bind the tag is null, so the initial count never animates.
        val previousCount = countView.tag as? Long
        // Negative input is shown as 0; for example 150 shows "99+", and 99 shows "99".
        countView.text = if (nextCount > COUNT_MAX) "99+" else nextCount.toString()
        countView.tag = nextCount
        if (previousCount != null && nextCount > previousCount) {
            playBump(countView)
        }
    }

    private fun playBump(view: View) {
        // Cancelling and resetting the scale makes rapid increases restart the bump from normal
        // size instead of compounding it.
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
        view.animate()
            .scaleX(1.3f)
            .scaleY(1.3f)
            .setDuration(BUMP_UP_MS)
            .setInterpolator(OvershootInterpolator())
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(BUMP_DOWN_MS)
                    .setInterpolator(OvershootInterpolator())
                    .start()
            }
            .start()
    }

    private const val BUMP_UP_MS = 120L
    private const val BUMP_DOWN_MS = 160L
}
