/*
 * Shows a draggable floating button as a system overlay window through WindowManager. install must
 * run first to store the application context and WindowManager. show then inflates the layout,
 * places the window at the last saved or default bottom-right position, attaches the touch handler
 * and adds the view; hide cancels any snap and removes the view. A drag past the touch slop moves
 * the window and snaps it horizontally to the nearer edge on release, while a still release
 * becomes a debounced tap passed to onWindowClick. Window, animator and position are object-level
 * state, so at most one window exists per process.
 */
package com.fendavia.main.payroll

import android.animation.ValueAnimator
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
import android.view.animation.DecelerateInterpolator
import com.fendavia.chat.R
import kotlin.math.abs

/**
 * WindowManager 系统悬浮窗实现：
 *
 * 1. 拖动后松手 → 不触发 onWindowClick
 * 2. 松手后吸附到屏幕左 / 右边缘，仅水平动效（DecelerateInterpolator）
 * 3. 点击 500ms 防抖动
 *
 * 入口：[show] / [hide]；点击事件通过 [onWindowClick] 交给外部处理。
 */
object PayrollSystemOverlay {

    private const val WIDTH_DP = 55
    private const val HEIGHT_DP = 55
    private const val MARGIN_END_DP = 14
    private const val MARGIN_BOTTOM_DP = 139
    private const val SNAP_DURATION_MS = 220L
    private const val TAP_DEBOUNCE_MS = 500L

    /** 悬浮窗被点击时的回调，由外部注入。 */
    var onWindowClick: () -> Unit = {}

    /** 以方法形式设置 [onWindowClick]。 */
    @JvmName("setOnWindowClickListener")
    fun setOnWindowClick(listener: () -> Unit) {
        onWindowClick = listener
    }

    private var appContext: Context? = null
    private var windowManager: WindowManager? = null
    private var windowView: View? = null
    private var snapAnim: ValueAnimator? = null
    /**
     * Wall-clock time of the last accepted tap; the initial zero lets the first tap through.
     */
    private var lastTapAt: Long = 0L

    // 单进程内静态保存坐标，再次显示时恢复上次位置
    private var lastX: Int = -1
    private var lastY: Int = -1

    fun canShow(): Boolean {
        // Reports false until install has stored a context.
        val context = appContext ?: return false
        return Settings.canDrawOverlays(context)
    }

    fun install(context: Context) {
        appContext = context.applicationContext
        windowManager = appContext?.getSystemService(WindowManager::class.java)
    }

    /**
     * 拉起系统悬浮窗。已存在时复用现有 view。
     * @return true=创建/已存在成功，false=缺少 SYSTEM_ALERT_WINDOW 权限、install 未调用或添加失败。
     */
    fun show(): Boolean {
        val ctx = appContext ?: return false
        val wm = windowManager ?: return false
        // An existing window is reused without rechecking permission, so repeated calls never add
        // a second view.
        if (windowView != null) return true
        if (!canShow()) return false

        val view = LayoutInflater.from(ctx).inflate(R.layout.layout_payroll_floating, null)
        val layoutParams = buildLayoutParams(ctx)
        attachDrag(view, layoutParams)
        // On failure windowView stays null, so a later show can retry.
        if (runCatching { wm.addView(view, layoutParams) }.isFailure) {
            return false
        }
        windowView = view
        return true
    }

    fun bindCount(pendingCount: Long) {
        // Does nothing while hidden, and the count is not stored, so it must be bound again after
        // show.
        windowView?.let { PayrollFloatingCount.bind(it, pendingCount) }
    }

    fun hide() {
        // Any running snap is stopped first so it does not update a removed view; removal errors
        // are ignored and windowView is cleared afterwards.
        snapAnim?.cancel()
        snapAnim = null
        val wm = windowManager ?: return
        val view = windowView ?: return
        runCatching { wm.removeView(view) }
        windowView = null
    }

    private fun buildLayoutParams(ctx: Context): WindowManager.LayoutParams {
        // TYPE_APPLICATION_OVERLAY is required from Android O on; older releases use the
        // deprecated TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val w = dp(ctx, WIDTH_DP)
        val h = dp(ctx, HEIGHT_DP)
        return WindowManager.LayoutParams(
            w, h, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            // Top-start gravity makes x and y offsets from the top-left corner, which the clamp
            // and snap math assume.
            gravity = Gravity.TOP or Gravity.START
            // -1 means no saved position. The default is then screen width − 55dp − 14dp; for
            // example, at 1080px and density 3, 1080 − 165 − 42 = 873.
            x = if (lastX >= 0) lastX else defaultX(ctx, w)
            y = if (lastY >= 0) lastY else defaultY(ctx, h)
        }
    }

    /**
     * 在 view 上注册拖动 + 点击处理：拖动后松手吸附到边缘，未拖动则视为点击。
     */
    private fun attachDrag(view: View, params: WindowManager.LayoutParams) {
        val wm = windowManager ?: return
        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        var isDragging = false
        var downTouchX = 0f
        var downTouchY = 0f
        var downParamX = 0
        var downParamY = 0

        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downTouchX = event.rawX
                    downTouchY = event.rawY
                    downParamX = params.x
                    downParamY = params.y
                    isDragging = false
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downTouchX
                    val dy = event.rawY - downTouchY
                    // Slop is tested on |dx| + |dy|; with a 24px slop, moving 15 right and 10 down
                    // (25) starts a drag.
                    if (!isDragging && abs(dx) + abs(dy) > touchSlop) {
                        isDragging = true
                    }
                    if (isDragging) {
                        // Starting a drag stops any running snap so the animator does not fight
                        // the finger.
                        snapAnim?.cancel()
                        // The offset is taken from the params captured at DOWN, so rounding does
                        // not accumulate across moves.
                        params.x = clampX(view.context, downParamX + dx.toInt())
                        params.y = clampY(view.context, downParamY + dy.toInt())
                        lastX = params.x
                        lastY = params.y
                        runCatching { wm.updateViewLayout(view, params) }
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (isDragging) {
                        snapToEdge(view, params)
                    } else {
                        performTap()
                    }
                    isDragging = false
                    true
                }
                // Cancel clears the drag without snapping or tapping, leaving the window where it
                // is.
                MotionEvent.ACTION_CANCEL -> {
                    isDragging = false
                    true
                }
                else -> true
            }
        }
    }

    private fun snapToEdge(view: View, params: WindowManager.LayoutParams) {
        val screenW = screenWidth(view.context)
        val maxX = (screenW - params.width).coerceAtLeast(0)
        // The edge is chosen by the window's centre: on a 1080px screen, a 165px window at x = 400
        // has 400 + 82 = 482 < 540, so it snaps to 0.
        val targetX = if (params.x + params.width / 2 < screenW / 2) 0 else maxX
        val anim = ValueAnimator.ofInt(params.x, targetX).apply {
            duration = SNAP_DURATION_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                // Only x animates; the saved position is refreshed every frame, so the next show
                // reopens where the snap had reached.
                params.x = it.animatedValue as Int
                lastX = params.x
                lastY = params.y
                runCatching { windowManager?.updateViewLayout(view, params) }
            }
        }
        anim.start()
        snapAnim = anim
    }

    private fun performTap() {
        val now = System.currentTimeMillis()
        // Taps within 500ms of the last accepted one are dropped: taps at 1000 and 1300 fire once,
        // and a third at 1600 fires because 600ms have passed.
        if (now - lastTapAt < TAP_DEBOUNCE_MS) return
        lastTapAt = now
        onWindowClick()
    }

    private fun clampX(ctx: Context, value: Int): Int {
        // coerceAtLeast(0) keeps coerceIn from getting a negative upper bound when the screen is
        // narrower than the window.
        val maxX = (screenWidth(ctx) - dp(ctx, WIDTH_DP)).coerceAtLeast(0)
        return value.coerceIn(0, maxX)
    }

    private fun clampY(ctx: Context, value: Int): Int {
        val maxY = (screenHeight(ctx) - dp(ctx, HEIGHT_DP)).coerceAtLeast(0)
        return value.coerceIn(0, maxY)
    }

    private fun defaultX(ctx: Context, width: Int): Int {
        return (screenWidth(ctx) - width - dp(ctx, MARGIN_END_DP)).coerceAtLeast(0)
    }

    private fun defaultY(ctx: Context, height: Int): Int {
        return (screenHeight(ctx) - height - dp(ctx, MARGIN_BOTTOM_DP)).coerceAtLeast(0)
    }

    private fun screenWidth(ctx: Context): Int =
        ctx.resources.displayMetrics.widthPixels

    private fun screenHeight(ctx: Context): Int =
        ctx.resources.displayMetrics.heightPixels

    private fun dp(ctx: Context, value: Int): Int {
        // The conversion truncates: 55dp at density 2.75 is 151.25, giving 151px.
        return (value * ctx.resources.displayMetrics.density).toInt()
    }
}
