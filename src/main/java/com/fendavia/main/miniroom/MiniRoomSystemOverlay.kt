/*
 * Shows a draggable floating ball as a system overlay window that displays an avatar and reports
 * taps and closes through callbacks. install must run first to capture the application context and
 * WindowManager; show and hide then add or remove a single inflated view, and a non-null ballView
 * marks it as attached. Touch handling moves the window by editing the shared LayoutParams and
 * drives FloatingDeleteTarget while dragging. It also stores the final position in lastX/lastY so
 * the next show reuses it.
 */
package com.fendavia.main.miniroom

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import com.fendavia.chat.R
import com.fendavia.core.ext.onClick
import com.fendavia.core.floating.FloatingDeleteTarget
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.MiniRoomRippleView
import kotlin.math.abs

object MiniRoomSystemOverlay {

    private const val SIZE_DP = 72
    private const val MARGIN_END_DP = 16
    private const val MARGIN_BOTTOM_DP = 96
    /**
     * Taps that come sooner than this after the previous accepted tap are dropped by performTap.
     */
    private const val TAP_DEBOUNCE_MS = 500L

    private var windowManager: WindowManager? = null
    private var ballView: View? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var appContext: Context? = null
    /**
     * Wall-clock time of the last tap that reached onBallClick; zero lets the first tap through.
     */
    private var lastTapAt: Long = 0L

    /** Last dragged position, kept across show/hide; -1 means not set yet. */
    private var lastX: Int = -1
    private var lastY: Int = -1

    /**
     * These callbacks are read when the event fires, so reassigning them takes effect without
     * showing the ball again.
     */
    var onBallClick: () -> Unit = {}
    var onCloseClick: () -> Unit = {}
    /**
     * Queried on every show, including when the ball is already attached, so the cover is
     * refreshed; a null result goes straight to GlideUtils.load.
     */
    var avatarProvider: () -> String? = { null }

    fun install(context: Context) {
        appContext = context.applicationContext
        windowManager = appContext?.getSystemService(WindowManager::class.java)
    }

    fun canShow(): Boolean {
        // Returns false before install, because appContext is still null.
        return appContext?.let { Settings.canDrawOverlays(it) } == true
    }

    fun show() {
        val context = appContext ?: return
        val wm = windowManager ?: return

        val existing = ballView
        // When the ball is already attached, only the avatar is rebound and no second window is
        // added.
        if (existing != null) {
            bindAvatar(context, existing)
            return
        }
        // Without overlay permission nothing is inflated and show returns silently.
        if (!canShow()) return

        val root = LayoutInflater.from(context).inflate(R.layout.layout_mini_room, null)
        bindAvatar(context, root)
        root.findViewById<View>(R.id.ivClose)?.onClick { onCloseClick() }

        val params = buildLayoutParams(context)
        // The touch listener holds this same params object, so drag edits apply to the instance
        // later kept in layoutParams.
        attachDrag(root, params)

        // Adding the overlay window may fail; the failure is ignored and the ball stays hidden.
        runCatching {
            FloatingDeleteTarget.ensureWindow(context)
            wm.addView(root, params)
        }.onSuccess {
            // State is recorded only after addView succeeds, so a failed add leaves ballView null
            // and a later show retries.
            ballView = root
            layoutParams = params
            root.findViewById<MiniRoomRippleView>(R.id.rippleRing)?.startRipple()
        }
    }

    fun hide() {
        // The delete target is hidden even when no ball is attached.
        FloatingDeleteTarget.hide()
        val wm = windowManager ?: return
        val view = ballView ?: return
        view.findViewById<MiniRoomRippleView>(R.id.rippleRing)?.stopRipple()
        runCatching {
            wm.removeView(view)
        }
        // References are cleared even if removeView failed, so the next show builds a fresh view.
        ballView = null
        layoutParams = null
    }

    private fun buildLayoutParams(context: Context): WindowManager.LayoutParams {
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val size = dp(context, SIZE_DP)
        return WindowManager.LayoutParams(
            size,
            size,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // With TOP|START gravity, x and y are pixel offsets from the top-left corner, which
            // the clamp and default helpers assume.
            gravity = Gravity.TOP or Gravity.START
            // Example: width 1080 px at density 3 gives size 216 and margin 48, so the default x
            // is 1080 - 216 - 48 = 816.
            x = if (lastX >= 0) lastX else defaultX(context, size)
            y = if (lastY >= 0) lastY else defaultY(context, size)
        }
    }

    private fun attachDrag(view: View, params: WindowManager.LayoutParams) {
        val wm = windowManager ?: return
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop

        // Per-gesture state captured by the listener lambda and reset on each ACTION_DOWN.
        var downRawX = 0f
        var downRawY = 0f
        var downParamX = 0
        var downParamY = 0
        var dragging = false

        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    downParamX = params.x
                    downParamY = params.y
                    dragging = false
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    // The summed x and y distance is compared with the touch slop; until it is
                    // exceeded, the gesture still counts as a tap.
                    if (!dragging && (abs(dx) + abs(dy)) > slop) {
                        dragging = true
                        FloatingDeleteTarget.showInWindow(view.context)
                    }
                    if (dragging) {
                        // The position comes from the down-time offset plus the total finger
                        // delta, so rounding errors do not accumulate across moves.
                        params.x = clampX(view.context, downParamX + dx.toInt())
                        params.y = clampY(view.context, downParamY + dy.toInt())
                        runCatching {
                            wm.updateViewLayout(view, params)
                        }
                        FloatingDeleteTarget.updateProximity(
                            params.x + view.width / 2f,
                            params.y + view.height / 2f
                        )
                    }
                    true
                }

                MotionEvent.ACTION_UP -> {
                    if (dragging) {
                        // The drop test uses the raw finger position, while proximity was fed the
                        // ball's center.
                        val inTrash = FloatingDeleteTarget.contains(event.rawX, event.rawY)
                        FloatingDeleteTarget.hide()
                        dragging = false
                        if (inTrash) {
                            onCloseClick()
                            // Dropping on the target returns early, so lastX/lastY keep the
                            // previously saved position.
                            return@setOnTouchListener true
                        }
                    } else {
                        performTap()
                    }
                    lastX = params.x
                    lastY = params.y
                    dragging = false
                    true
                }

                // A cancel saves no position and fires no callback, so the next show uses the last
                // saved spot.
                MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        FloatingDeleteTarget.hide()
                    }
                    dragging = false
                    true
                }

                else -> true
            }
        }
    }

    private fun performTap() {
        val now = System.currentTimeMillis()
        // Example: taps at 1000 and 1400 ms differ by 400, under 500, so the second is ignored.
        if (now - lastTapAt < TAP_DEBOUNCE_MS) return
        lastTapAt = now
        onBallClick()
    }

    private fun bindAvatar(context: Context, view: View) {
        val url = avatarProvider()
        val cover = view.findViewById<ImageView>(R.id.ivCover)
        GlideUtils.load(context, url, cover, R.drawable.bg_mini_room_cover, true)
    }

    private fun clampX(context: Context, value: Int): Int {
        val maxX = screenWidth(context) - dp(context, SIZE_DP)
        // coerceAtLeast(0) keeps the range non-empty when the screen is smaller than the ball,
        // since coerceIn throws on an inverted range.
        return value.coerceIn(0, maxX.coerceAtLeast(0))
    }

    private fun clampY(context: Context, value: Int): Int {
        val maxY = screenHeight(context) - dp(context, SIZE_DP)
        return value.coerceIn(0, maxY.coerceAtLeast(0))
    }

    private fun defaultX(context: Context, size: Int): Int {
        return (screenWidth(context) - size - dp(context, MARGIN_END_DP)).coerceAtLeast(0)
    }

    private fun defaultY(context: Context, size: Int): Int {
        return (screenHeight(context) - size - dp(context, MARGIN_BOTTOM_DP)).coerceAtLeast(0)
    }

    private fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    private fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    private fun dp(context: Context, value: Int): Int {
        // The result is truncated: 72 dp at density 1.33 is 95.76 and becomes 95 px.
        return (value * context.resources.displayMetrics.density).toInt()
    }
}
