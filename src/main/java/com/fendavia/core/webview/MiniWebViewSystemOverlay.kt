/*
 * Shows a mini web page in a system overlay window that floats above other apps, and reports
 * failure by returning false rather than throwing. install must run first, because every other
 * entry point needs the captured application context and WindowManager. show builds a full-width
 * panel holding a WebView, lines its top up so its bottom sits at the page bottom, and loads the
 * URL. minimize hides the panel behind a draggable icon window that can be dropped on a delete
 * target, and expandIcon reverses that. All windows, the page and the layout params are shared
 * singleton state that hide clears together, while OverlayPanel hands window focus back and forth
 * through setFocusable.
 */
package com.fendavia.core.webview

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.floating.FloatingDeleteTarget
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils

internal object MiniWebViewSystemOverlay {
    /**
     * Stays null until install runs; show and minimize return false while it is null.
     */
    private var appContext: Context? = null
    private var windowManager: WindowManager? = null
    /**
     * Assigned before the window is actually added, so a failed add is cleaned up by hide through
     * this reference.
     */
    private var panel: View? = null
    private var iconPanel: View? = null
    /**
     * The same instance given to addView; drag, bottom correction and setFocusable mutate it in
     * place and push it with updateViewLayout.
     */
    private var params: WindowManager.LayoutParams? = null
    private var page: MiniWebPage? = null
    /**
     * Lets a repeated show for the same URL reuse the live panel instead of rebuilding it.
     */
    private var shownUrl: String? = null

    fun install(context: Context) {
        appContext = context.applicationContext
        windowManager = appContext?.getSystemService(WindowManager::class.java)
    }

    fun show(url: String, protocol: PlayProtocol, resolution: Float?): Boolean {
        val context = appContext ?: return false
        val wm = windowManager ?: return false
        if (!Settings.canDrawOverlays(context)) return false
        // A repeated URL only removes the icon and makes the panel visible again; the page is not
        // reloaded.
        if (panel != null && shownUrl == url) {
            expandIcon()
            return true
        }

        // Tears down any earlier panel, icon and page so only one overlay exists at a time.
        hide()
        return runCatching {
            // Touch and back-key events on the root flip FLAG_NOT_FOCUSABLE through setFocusable,
            // which reads panel and params, so both must be set before the user can touch it.
            val root = OverlayPanel(context) { focusable -> setFocusable(focusable) }
            panel = root
            val content = LayoutInflater.from(context)
                .inflate(R.layout.layout_mini_web_floating, root, false)
            content.findViewById<View>(R.id.ivClose)?.onClick {
                MiniWebViewFloatingManager.hide()
            }
            content.findViewById<View>(R.id.ivMini)?.onClick {
                MiniWebViewFloatingManager.minimize()
            }
            root.addView(content, FrameLayout.LayoutParams(-1, -1))

            val web = WebView(context)
            val webPage = MiniWebPage(web)
            page = webPage
            root.findViewById<FrameLayout>(R.id.miniWebFragmentContainer).addView(
                web,
                FrameLayout.LayoutParams(-1, -1)
            )

            val currentParams = buildLayoutParams(context, resolution)
            params = currentParams
            // Only the toolbar starts a drag, so touches on the web content still reach the
            // WebView.
            bindWindowDrag(wm, root, currentParams, root.findViewById(R.id.miniWebToolbar))
            wm.addView(root, currentParams)
            // The measured position is only meaningful once the window has a real height;
            // otherwise the same correction waits for the first layout pass.
            if (ViewCompat.isLaidOut(root) && !root.isLayoutRequested) {
                val located = IntArray(2)
                root.getLocationOnScreen(located)
                // Corrects whatever the gravity-based y missed, e.g. a wanted top of 1200 with an
                // actual top of 1180 gives delta 20, so params.y grows by 20.
                val delta = miniWebPanelTopPx(overlayPageBottom(context), root.height) - located[1]
                if (delta != 0) {
                    currentParams.y += delta
                    runCatching { wm.updateViewLayout(root, currentParams) }.onFailure {
                        LogUtils.e("迷你网页窗口底边纠偏失败", it, "WebView")
                    }
                }
            } else {
                // 窗口首帧布局尚未完成时高度会是 0；此时量出的偏移量本身就是错的。
                root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed on first call so later layout changes, such as keyboard resizes,
                        // do not shift the window again.
                        view.removeOnLayoutChangeListener(this)
                        val located = IntArray(2)
                        view.getLocationOnScreen(located)
                        val delta = miniWebPanelTopPx(overlayPageBottom(context), view.height) - located[1]
                        if (delta != 0) {
                            currentParams.y += delta
                            runCatching { wm.updateViewLayout(view, currentParams) }.onFailure {
                                LogUtils.e("迷你网页窗口底边纠偏失败", it, "WebView")
                            }
                        }
                    }
                })
            }
            // Loading starts only after the window is added, so a failed add never leaves a page
            // loading with no window.
            webPage.load(url, protocol)
            shownUrl = url
        }.onFailure {
            // hide here removes the partially built panel, page and params so a later show starts
            // clean.
            LogUtils.e("迷你网页系统加窗失败，回落到应用内面板", it, "WebView")
            hide()
        }.isSuccess
    }

    /**
     * Changes only the page content; the window, its position and visibility are left as they are.
     */
    fun reload(url: String, protocol: PlayProtocol): Boolean {
        val current = page ?: return false
        current.load(url, protocol)
        shownUrl = url
        return true
    }

    fun hide() {
        // Order matters: the delete target and icon go first, then the page is destroyed before
        // its window is removed.
        FloatingDeleteTarget.hide()
        removeIconPanel()
        page?.destroy()
        page = null

        panel?.let {
            // runCatching covers the case where the panel was assigned but never successfully
            // added.
            runCatching { windowManager?.removeViewImmediate(it) }
        }
        panel = null
        params = null
        shownUrl = null
    }

    fun getCurrentPage(): MiniWebPage? = page

    /**
     * Returns false when there is no panel, install has not run, or the provider yields no icon
     * view; on success the panel stays added but gone.
     */
    fun minimize(iconProvider: (Context) -> View?): Boolean {
        val window = panel ?: return false
        val context = appContext ?: return false
        val wm = windowManager ?: return false
        // An existing icon is already in the WindowManager, so only visibility is toggled.
        if (iconPanel != null) {
            // 图标窗口已经加在系统 WindowManager 上，最小化只需要切换显隐。
            iconPanel?.isVisible = true
            window.isGone = true
            return true
        }
        val icon = iconProvider(context) ?: return false
        val location = IntArray(2)
        window.getLocationOnScreen(location)
        // The icon is placed at the panel's vertical centre, e.g. panel top 1200 and height 600
        // give centerY 1500.
        val lp = buildIconLayoutParams(context, centerY = location[1] + window.height / 2)
        icon.onClick { MiniWebViewFloatingManager.expand() }
        bindWindowDrag(
            wm = wm,
            root = icon,
            params = lp,
            handle = icon,
            edgeInsetPx = dp2px(context, 14f).toFloat(),
            deleteOnDrop = true,
        )
        // Set before addView so the failure path can remove it through expandIcon and show the
        // panel again.
        iconPanel = icon
        window.isGone = true
        return runCatching {
            // The delete target window must exist before dragging the icon can show it.
            FloatingDeleteTarget.ensureWindow(context)
            wm.addView(icon, lp)
            if (ViewCompat.isLaidOut(icon) && !icon.isLayoutRequested) {
                // Shifts the icon up by half its own height so its centre, not its top, lands on
                // centerY, e.g. height 120 moves y from 1500 to 1440.
                lp.y -= icon.height / 2
                runCatching { wm.updateViewLayout(icon, lp) }.onFailure {
                    LogUtils.e("更新迷你网页图标位置失败", it, "WebView")
                }
            } else {
                icon.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        lp.y -= view.height / 2
                        runCatching { wm.updateViewLayout(view, lp) }.onFailure {
                            LogUtils.e("更新迷你网页图标位置失败", it, "WebView")
                        }
                    }
                })
            }
            true
        }.getOrElse {
            LogUtils.e("迷你网页图标加窗失败", it, "WebView")
            // Restores the panel, so a failed minimize leaves the overlay as it was.
            expandIcon()
            false
        }
    }

    fun hidePanelForBackground() {
        // Only the panel is hidden; an icon window, if present, stays on screen.
        panel?.isGone = true
    }

    private fun expandIcon() {
        removeIconPanel()
        panel?.isVisible = true
    }

    private fun removeIconPanel() {
        iconPanel?.let {
            runCatching { windowManager?.removeViewImmediate(it) }
        }
        iconPanel = null
    }

    /**
     * Converts drag offsets into window x/y, measured from the position held when the drag
     * started, and wires the optional delete-on-drop target.
     */
    private fun bindWindowDrag(
        wm: WindowManager,
        root: View,
        params: WindowManager.LayoutParams,
        handle: View = root,
        edgeInsetPx: Float = 0f,
        deleteOnDrop: Boolean = false,
    ) {
        var startWindowX = 0
        var startWindowY = 0
        // With right gravity x counts from the right edge, so a rightward drag must lower x: a
        // 50px drag to the right from x 40 gives x -10.
        var xDirection = 1

        bindMiniWebDragHandle(
            panel = root,
            handle = handle,
            edgeInset = edgeInsetPx,
            onDragStart = {
                startWindowX = params.x
                startWindowY = params.y
                xDirection =
                    if (Gravity.getAbsoluteGravity(params.gravity, root.layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT) {
                        -1
                    } else {
                        1
                    }
            },
            onDragBegin = {
                if (deleteOnDrop) {
                    FloatingDeleteTarget.showInWindow(root.context)
                }
            },
            onDragMove = { rawX, rawY ->
                if (deleteOnDrop) {
                    FloatingDeleteTarget.updateProximity(rawX, rawY)
                }
            },
            onDragEnd = { rawX, rawY ->
                if (deleteOnDrop) {
                    // Dropping over the target closes the whole mini web page through the manager,
                    // after the target itself is hidden.
                    val shouldDelete = FloatingDeleteTarget.contains(rawX, rawY)
                    FloatingDeleteTarget.hide()
                    if (shouldDelete) MiniWebViewFloatingManager.hide()
                }
            },
            onDragCancel = {
                if (deleteOnDrop) FloatingDeleteTarget.hide()
            },
            onDrag = { dragX, dragY ->
                params.x = startWindowX + (dragX * xDirection).toInt()
                params.y = startWindowY + dragY.toInt()
                runCatching { wm.updateViewLayout(root, params) }.onFailure {
                    LogUtils.e("拖动迷你网页窗口失败", it, "WebView")
                }
            },
        )
    }

    /**
     * Top-right gravity keeps the icon 14dp in from the right edge; y starts as the icon's top and
     * is re-centred after layout.
     */
    private fun buildIconLayoutParams(context: Context, centerY: Int): WindowManager.LayoutParams {
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        val type = overlayWindowType()
        val width = WindowManager.LayoutParams.WRAP_CONTENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        val offsetY = centerY

        return WindowManager.LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT).apply {
            gravity = Gravity.TOP or Gravity.RIGHT
            x = dp2px(context, 14f)
            y = offsetY
        }
    }

    private fun overlayWindowType(): Int {
        // TYPE_APPLICATION_OVERLAY is required from Android O; older versions use the deprecated
        // TYPE_PHONE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
    }

    /** 真实屏幕高度减去当前页面可见的导航栏高度。 */
    private fun overlayPageBottom(context: Context): Int {
        val screenHeight = realScreenSize(context).y
        return screenHeight - visibleNavigationBarInsetPx(AppManager.getCurrent()?.findViewById(android.R.id.content))
    }

    /**
     * Builds full-width params whose height comes from the resolution and whose top aims at
     * miniWebPanelTopPx for the current page bottom.
     */
    private fun buildLayoutParams(context: Context, resolution: Float?): WindowManager.LayoutParams {
        val type = overlayWindowType()
        val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            // Needed so OverlayPanel receives ACTION_OUTSIDE and can give focus back to the window
            // below.
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        val panelHeight = miniWebPanelHeightPx(context, resolution)
        val screenHeight = realScreenSize(context).y
        val pageBottom = overlayPageBottom(context)

        return WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            panelHeight,
            type,
            flags,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            val targetY = miniWebPanelTopPx(pageBottom, panelHeight)
            // With CENTER_VERTICAL, y is an offset from the centred top; screen 2400 and panel 800
            // centre the top at 800, so a target of 1400 gives y 600.
            y = targetY - (screenHeight - panelHeight) / 2
            // Only takes effect while the window is focusable, letting the soft keyboard resize
            // the panel.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }
    }

    /**
     * Clears FLAG_NOT_FOCUSABLE to let the WebView take keyboard input, and sets it again to
     * return input to the app below.
     */
    internal fun setFocusable(focusable: Boolean) {
        val view = panel ?: return
        val currentParams = params ?: return
        val nextFlags = if (focusable) {
            currentParams.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
        } else {
            currentParams.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        // Skips the window update when nothing changes, since every ACTION_DOWN calls this.
        if (nextFlags == currentParams.flags) return
        currentParams.flags = nextFlags
        runCatching { windowManager?.updateViewLayout(view, currentParams) }.onFailure {
            LogUtils.e("更新迷你网页窗口焦点失败", it, "WebView")
        }
    }

    /**
     * Root of the panel window that turns touches and the back key into focus changes.
     */
    private class OverlayPanel(
        context: Context,
        private val onFocus: (Boolean) -> Unit,
    ) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                // Focus is requested but the down event still goes on to the children.
                MotionEvent.ACTION_DOWN -> onFocus(true)
                MotionEvent.ACTION_OUTSIDE -> {
                    // 点到窗口外时把焦点还给下层窗口。
                    onFocus(false)
                    return true
                }
            }
            return super.dispatchTouchEvent(event)
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // Both down and up of the back key are consumed, so the WebView never handles back
            // navigation.
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // 返回键在这里消费掉，抬起时把窗口焦点退回主界面。
                if (event.action == KeyEvent.ACTION_UP) onFocus(false)
                return true
            }
            return super.dispatchKeyEvent(event)
        }
    }

}
