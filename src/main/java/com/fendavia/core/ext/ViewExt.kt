/*
 * Extension helpers for views: visibility shortcuts, a throttled click listener, a breathing alpha
 * animation that disables clicks while a suspending block runs, and marquee selection only when
 * text overflows.
 */
package com.fendavia.core.ext

import android.animation.ObjectAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

// ── 可见性 ──

fun View.visible() { visibility = View.VISIBLE }
fun View.invisible() { visibility = View.INVISIBLE }
fun View.gone() { visibility = View.GONE }
fun View.visibleOrGone(visible: Boolean) { visibility = if (visible) View.VISIBLE else View.GONE }
fun View.visibleOrInvisible(visible: Boolean) { visibility = if (visible) View.VISIBLE else View.INVISIBLE }

// ── 防抖点击 ──

private const val DEFAULT_CLICK_INTERVAL = 1000L

fun View.onClick(intervalMs: Long = DEFAULT_CLICK_INTERVAL, action: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // Each onClick call keeps its own lastClickTime, and dropped clicks don't update it, so
        // with 1000 ms, clicks at 5000, 5600 and 6100 run, skip, run.
        if (now - lastClickTime >= intervalMs) {
            lastClickTime = now
            action(view)
        }
    }
}

// ── 异步反馈：呼吸 + 防重复 ──
// 异步动作执行期间：View 做 alpha 呼吸提示“正在处理中”，并关闭可点击态；
// 完成（成功 / 失败，try-finally 覆盖）后复位透明度与可点击态。
private const val BREATH_HALF_DURATION_MS = 350L // PingPong 半程时长，整周期 = 该值 × 2
private const val BREATH_MIN_ALPHA = 0.4f // 呼吸低谷透明度（起点为 0.8）

suspend fun <T> View.breathingWhile(block: suspend () -> T): T {
    val wasClickable = isClickable
    val breathing = ObjectAnimator.ofFloat(this, View.ALPHA, 0.8f, BREATH_MIN_ALPHA).apply {
        duration = BREATH_HALF_DURATION_MS
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
    }
    breathing.start()
    isClickable = false
    try {
        return block()
    } finally {
        // Cancel first so the animator can't overwrite alpha afterwards; alpha always ends at 1
        // and clickability returns to its prior value, even when block throws.
        breathing.cancel()
        alpha = 1f
        isClickable = wasClickable
    }
}

// ── 跑马灯 ──

fun TextView.marqueeWhenOverflow() {
    // Posted so layout and width exist after measuring; with width 300 and 20 px padding per side,
    // one line measuring 310 exceeds 260 and gets selected.
    post {
        val lyt = layout ?: return@post
        val availW = width - paddingLeft - paddingRight
        val measured = text?.toString() ?: ""
        isSelected = lyt.lineCount == 1 && availW > 0 && paint.measureText(measured) > availW
    }
}
