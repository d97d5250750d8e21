package com.fendavia.core.floating

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.utils.LogUtils

/**
 * The drag-to-delete target of the floating windows (mini room ball, mini web page and its icon):
 * a round bin at the bottom centre of the screen, shown while one is dragged; dropping on it
 * closes the floating window.
 *
 * It lives either in a system overlay window ([ensureWindow], [showInWindow]) for windows that
 * float above other apps, or in the activity's content view ([showInApp]) for in-app panels.
 * Coordinates passed to [updateProximity] and [contains] are screen coordinates.
 */
object FloatingDeleteTarget {

    private const val TAG = "FloatingDeleteTarget"
    private const val BOTTOM_MARGIN_DP = 48f
    private const val NEAR_SCALE = 1.2f

    /** The overlay window's view; kept (hidden) once added, see [hide]. */
    private var windowView: View? = null
    private var appView: View? = null

    /**
     * Adds the overlay window, hidden, if it is not there yet. Callers do this before adding their
     * own floating window, so the dragged window stays above the target. Throws when the window
     * cannot be added (no overlay permission); callers wrap it.
     */
    fun ensureWindow(context: Context) {
        if (windowView != null) return
        val appContext = context.applicationContext
        val wm = appContext.getSystemService(WindowManager::class.java)
        // Inflated against a parent so the layout's own size is kept for the window.
        val view = LayoutInflater.from(appContext)
            .inflate(R.layout.layout_floating_delete_target, FrameLayout(appContext), false)
        view.visibility = View.GONE
        wm.addView(view, windowParams(appContext, view.layoutParams))
        windowView = view
    }

    /** Shows the target in the overlay window, adding the window first when needed. */
    fun showInWindow(context: Context) {
        if (windowView == null) {
            runCatching { ensureWindow(context) }.onFailure {
                LogUtils.e("删除区域加窗失败", it, TAG)
                return
            }
        }
        windowView?.let { show(it) }
    }

    /**
     * Shows the target at the bottom of [activity]'s content; [anchor], the dragged view, is
     * brought to the front so it is drawn above the target.
     */
    fun showInApp(activity: Activity, anchor: View) {
        val container = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = appView?.takeIf { it.parent === container } ?: run {
            removeAppView()
            LayoutInflater.from(activity).inflate(R.layout.layout_floating_delete_target, container, false).also {
                (it.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = activity.dp2px(BOTTOM_MARGIN_DP)
                }
                container.addView(it)
                appView = it
            }
        }
        show(view)
        anchor.bringToFront()
    }

    /** Enlarges the target while the dragged window's point ([x], [y]) is over it. */
    fun updateProximity(x: Float, y: Float) {
        val view = shownView() ?: return
        val scale = if (contains(x, y)) NEAR_SCALE else 1f
        view.isActivated = scale > 1f
        view.scaleX = scale
        view.scaleY = scale
    }

    /** Whether the screen point ([rawX], [rawY]) lies on the shown target; false when hidden. */
    fun contains(rawX: Float, rawY: Float): Boolean {
        val view = shownView() ?: return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return rawX >= location[0] && rawX <= location[0] + view.width &&
            rawY >= location[1] && rawY <= location[1] + view.height
    }

    /**
     * Hides the target. The overlay window stays added (gone, not touchable) so it keeps its place
     * below the floating windows added after it; the in-app view is removed.
     */
    fun hide() {
        windowView?.let { reset(it); it.visibility = View.GONE }
        removeAppView()
    }

    private fun show(view: View) {
        reset(view)
        view.visibility = View.VISIBLE
    }

    private fun reset(view: View) {
        view.isActivated = false
        view.scaleX = 1f
        view.scaleY = 1f
    }

    private fun shownView(): View? =
        appView?.takeIf { it.visibility == View.VISIBLE && it.parent != null }
            ?: windowView?.takeIf { it.visibility == View.VISIBLE }

    private fun removeAppView() {
        appView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        appView = null
    }

    private fun windowParams(context: Context, size: ViewGroup.LayoutParams): WindowManager.LayoutParams {
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Never takes touches or focus: the drag stays with the floating window.
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        return WindowManager.LayoutParams(
            size.width,
            size.height,
            type,
            flags,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            y = context.dp2px(BOTTOM_MARGIN_DP)
        }
    }
}
