/*
 * After a draw of the root layout, removes this listener and runs the start callback on a later
 * main-thread pass.
 */
package com.fendavia.room.activity

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 根布局完成绘制后，在下一帧移除自身并触发 [start]（ViewTreeObserver.OnDrawListener 的一次性用法）。
 */
private class DrawOnceListener(
    private val root: ConstraintLayout,
    private val start: () -> Unit
) : ViewTreeObserver.OnDrawListener {
    override fun onDraw() {
        // Posting defers the removal, since ViewTreeObserver rejects removing an OnDrawListener
        // from inside onDraw.
        root.post {
            runCatching {
                // A failed removal is swallowed so start still runs.
                root.viewTreeObserver.removeOnDrawListener(this)
            }
            start()
        }
    }
}
