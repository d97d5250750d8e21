package com.fendavia.core.webview

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.fendavia.core.ext.dp2px

import kotlin.math.abs

private const val MINI_WEB_DEFAULT_HEIGHT_DP = 384f
private const val SNAP_THRESHOLD_DP = 24f
private const val MINI_WEB_MIN_TOP_PX = 100f
internal const val MINI_ICON_MARGIN_END_DP = 14f

internal fun miniWebPanelHeightPx(context: Context, resolution: Float?): Int {
    val ratio = resolution?.takeIf { it > 0f } ?: return dp2px(context, MINI_WEB_DEFAULT_HEIGHT_DP)
    return (context.resources.displayMetrics.widthPixels / ratio).toInt()
}

internal fun miniWebPanelTopPx(pageBottom: Int, panelHeight: Int): Int =
    (pageBottom - panelHeight).coerceAtLeast(0)

/** 浮层宿主在系统栏后，可视窗口底部实际被系统导航条占用的高度。 */
internal fun visibleNavigationBarInsetPx(root: View?): Int =
    root?.let(ViewCompat::getRootWindowInsets)?.let {
        val type = WindowInsetsCompat.Type.navigationBars()
        if (it.isVisible(type)) it.getInsets(type).bottom else 0
    } ?: 0

internal fun bindMiniWebDragHandle(
    panel: View,
    handle: View = panel,
    edgeInset: Float = 0f,
    onDragStart: () -> Unit,
    onDragBegin: () -> Unit = {},
    onDragEnd: (Float, Float) -> Unit = { _, _ -> },
    onDragCancel: () -> Unit = {},
    onDragMove: (Float, Float) -> Unit = { _, _ -> },
    onDrag: (Float, Float) -> Unit,
) {
    val context = panel.context
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    val threshold = SNAP_THRESHOLD_DP * context.resources.displayMetrics.density
    var rawDownX = 0f
    var rawDownY = 0f
    val origin = IntArray(2)
    val center = IntArray(2)
    val bounds = IntArray(2)
    var areaLeft = 0f
    var areaTop = 0f
    var areaRight = 0f
    var areaBottom = 0f
    var tracking = false
    var dragging = false

    handle.setOnTouchListener { target, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                rawDownX = event.rawX
                rawDownY = event.rawY
                panel.getLocationOnScreen(origin)
                val parent = panel.parent as? ViewGroup
                if (parent != null) {
                    parent.getLocationOnScreen(bounds)
                    areaLeft = bounds[0].toFloat()
                    areaTop = bounds[1].toFloat()
                    areaRight = areaLeft + parent.width
                    areaBottom = areaTop + parent.height
                } else {
                    val screen = realScreenSize(context)
                    areaRight = screen.x.toFloat()
                    areaBottom = screen.y.toFloat()
                }
                tracking = true
                dragging = false
                onDragStart()
                target.parent?.requestDisallowInterceptTouchEvent(true)
                true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!tracking) return@setOnTouchListener true
                val deltaX = event.rawX - rawDownX
                val deltaY = event.rawY - rawDownY
                if (!dragging && deltaX * deltaX + deltaY * deltaY <= touchSlop * touchSlop) {
                    return@setOnTouchListener true
                }
                if (!dragging) onDragBegin()
                dragging = true

                val x = snapToEdge(origin[0] + deltaX, panel.width.toFloat(), areaLeft, areaRight, threshold, edgeInset)
                val y = snapToEdge(origin[1] + deltaY, panel.height.toFloat(), areaTop, areaBottom, threshold, edgeInset, MINI_WEB_MIN_TOP_PX, false)
                onDrag(x - origin[0], y - origin[1])
                panel.getLocationOnScreen(center)
                onDragMove(
                    center[0] + panel.width / 2f,
                    center[1] + panel.height / 2f,
                )
                true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                if (event.actionMasked == MotionEvent.ACTION_UP && tracking && !dragging) {
                    target.performClick()
                }
                if (tracking && dragging) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        onDragEnd(event.rawX, event.rawY)
                    } else {
                        onDragCancel()
                    }
                }
                tracking = false
                dragging = false
                target.parent?.requestDisallowInterceptTouchEvent(false)
                true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (dragging) onDragCancel()
                tracking = false
                true
            }
            else -> true
        }
    }
}

internal fun snapToEdge(
    rawStart: Float,
    size: Float,
    areaStart: Float,
    areaEnd: Float,
    threshold: Float,
    inset: Float,
    minStart: Float = areaStart + inset,
    snapToStart: Boolean = true,
): Float {
    val start = maxOf(rawStart, minStart)
    val end = areaEnd - size - inset
    if (snapToStart && abs(start - minStart) <= threshold) {
        return minStart
    }
    return if (end >= minStart && abs(start - end) <= threshold) end else start
}

internal fun realScreenSize(context: Context): Point {
    val manager = context.getSystemService(WindowManager::class.java)
    @Suppress("DEPRECATION")
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = manager.currentWindowMetrics.bounds
        Point(bounds.width(), bounds.height())
    } else {
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getRealMetrics(metrics)
        Point(metrics.widthPixels, metrics.heightPixels)
    }
}
