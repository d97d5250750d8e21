/*
 * Keeps one floating web panel alive across the app's activities. show, reload, minimize, expand
 * and hide change process-wide state, and apply renders that state into the current activity.
 * Rendering prefers MiniWebViewSystemOverlay; only when it declines is an in-app panel inflated
 * into the activity's content view. That panel holds one WebView, reused between activities by
 * swapping the base context of its MutableContextWrapper. Lifecycle callbacks, registered once by
 * install, re-apply on resume, detach on stop or destroy, and detect going to background by
 * counting started activities.
 */
package com.fendavia.core.webview

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Point
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.fendavia.core.R
import com.fendavia.core.config.PrivilegeSettingsStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.floating.FloatingDeleteTarget
import com.fendavia.core.utils.AppManager
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.abs

/** 房间内挂载的轻量浮窗 WebView 管理器。 */
object MiniWebViewFloatingManager {

    /**
     * Tags let apply and detachFromActivity find the panel and icon inside android.R.id.content of
     * any activity without holding view references.
     */
    private const val VIEW_TAG = "mini_web_floating"
    private const val ICON_TAG = "mini_web_floating_icon"
    /**
     * Used only by removeFragment, which drops a fragment with this tag whenever an activity is
     * created.
     */
    private const val FRAGMENT_TAG = "mini_web_fragment"

    /**
     * webView, page and shownAppUrl describe the in-app page; shownAppUrl is the URL loaded into
     * webView, and destroyAppPage clears all three together.
     */
    private var webView: WebView? = null
    private var page: MiniWebPage? = null
    private var shownAppUrl: String? = null
    /**
     * apply detaches every view when this is false or url is null.
     */
    private var active = false
    private var url: String? = null
    private var roomId: Long = 0L
    private var protocol: PlayProtocol = PlayProtocol.UNKNOWN
    private var resolution: Float? = null
    /**
     * Last dragged panel position in parent coordinates; null makes restorePosition dock the panel
     * above the navigation bar.
     */
    private var position: PointF? = null
    private var iconProvider: ((Context) -> View)? = null
    private var dragNotified = false
    private var minimized = false
    /**
     * The activity that called show; hostRecreating carries host status across a configuration
     * change to the next created activity.
     */
    private var host: WeakReference<Activity>? = null
    private var hostRecreating = false
    /**
     * Incremented on start and decremented on stop; reaching zero triggers onAppBackground.
     */
    private var startedActivities = 0
    private var installed = false
    /**
     * Weak-keyed set of every activity seen, so hide and apply can strip views from all of them
     * while destroyed activities can still be collected.
     */
    private val activities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    /**
     * Dragged icon position, and the panel's vertical centre captured at minimize so the icon
     * appears at the same height.
     */
    private var miniPosition: PointF? = null
    private var miniCenterY: Int? = null
    /**
     * Host's last sound choice; minimize mutes, and expand passes this back to the page.
     */
    private var soundEnabled: Boolean = true

    val isPanelExpanded: Boolean get() = active && !minimized

    /** 当前浮窗入口 URL（reload 变更时更新）。 */
    val entryUrl: String? get() = url

    /** 当前浮窗归属房间。 */
    val entryRoomId: Long get() = roomId

    /** 当前浮窗播放协议。 */
    val entryProtocol: PlayProtocol get() = protocol

    /**
     * Falls back to AppManager.current when context is not an Activity and returns silently if
     * none is usable. Resets drag notice, minimized and sound state, then renders at once.
     */
    fun show(
        context: Context,
        targetUrl: String,
        protocol: PlayProtocol = PlayProtocol.UNKNOWN,
        resolution: Float? = null,
        iconProvider: ((Context) -> View)? = null,
        roomId: Long = 0L,
    ) {
        val activity = context as? Activity ?: AppManager.current ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // install returns early after the first call, so calling it on every show is harmless.
        install(activity.application)
        activities += activity
        host = WeakReference(activity)
        url = targetUrl
        this.roomId = roomId
        this.protocol = protocol
        this.resolution = resolution
        this.iconProvider = iconProvider
        dragNotified = false
        minimized = false
        soundEnabled = true
        active = true
        apply(activity)
    }

    /** 同步宿主余额。 */
    fun syncWallet(coins: Long) {
        // livePage prefers the system overlay's page, so syncs reach whichever surface currently
        // holds the page.
        livePage()?.syncWallet(coins)
    }

    /** 同步宿主声音开关；缩小状态下保持静音。 */
    fun syncSound(enabled: Boolean) {
        soundEnabled = enabled
        // Effective sound stays muted while minimized: enabled true while minimized sends false.
        livePage()?.setSound(enabled && !minimized)
    }

    /** 被动关闭页面并隐藏浮窗。 */
    fun closePanel() {
        // The page is told it is closing before hide destroys it.
        livePage()?.passiveClose()
        hide()
    }

    /**
     * roomId is updated even when the URL is unchanged. While minimized only url is stored; expand
     * compares it with the page's entryUrl and reloads then.
     */
    fun reload(targetUrl: String, roomId: Long) {
        if (!active) return
        this.roomId = roomId
        if (targetUrl == url) return
        url = targetUrl
        if (minimized) return
        reloadPage(targetUrl)
    }

    private fun reloadPage(targetUrl: String) {
        // The overlay takes the reload when it accepts it; otherwise the in-app page loads and
        // shownAppUrl follows, so apply keeps reusing the WebView.
        if (MiniWebViewSystemOverlay.reload(targetUrl, protocol)) return
        page?.load(targetUrl, protocol)
        shownAppUrl = targetUrl
    }

    private fun livePage(): MiniWebPage? =
        MiniWebViewSystemOverlay.getCurrentPage() ?: page

    fun minimize() {
        if (!active || minimized) return
        val activity = AppManager.current ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // Panel centre in container coordinates, e.g. y 300 and height 400 give 500;
        // applyMinimized centres the icon on it.
        miniCenterY = activity.findViewById<ViewGroup>(android.R.id.content)?.let { root ->
            root.findViewWithTag<View>(VIEW_TAG)?.let { it.y + it.height / 2f }?.toInt()
        }
        minimized = true
        livePage()?.muteOnMinimize()
        apply(activity)
    }

    /**
     * Clearing miniPosition makes the next minimize place the icon at its default spot.
     */
    fun expand() {
        if (!minimized) return
        minimized = false
        miniCenterY = null
        miniPosition = null
        val p = livePage()
        val targetUrl = url
        // True only when a page exists and its entry URL differs from a url stored by reload while
        // minimized.
        val reloaded = p != null && targetUrl != null && p.entryUrl != targetUrl
        if (reloaded) targetUrl?.let(::reloadPage)
        p?.restoreOnExpand(soundEnabled, reloaded)
        // State is already updated when no activity is usable; the next onActivityResumed renders
        // it.
        val activity = AppManager.current ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        apply(activity)
    }

    /**
     * Returns null without an icon provider, in which case applyMinimized shows nothing in the
     * app.
     */
    internal fun createMiniIcon(context: Context): View? = iconProvider?.invoke(context)

    /**
     * Runs when the last started activity stops. If the overlay takes a minimized icon, state
     * becomes minimized; otherwise only the overlay panel is hidden and state stays expanded for
     * the next resume.
     */
    private fun onAppBackground() {
        if (!active || minimized) return
        if (MiniWebViewSystemOverlay.minimize(::createMiniIcon)) {
            minimized = true
            livePage()?.muteOnMinimize()
        } else {
            MiniWebViewSystemOverlay.hidePanelForBackground()
        }
    }

    /**
     * Only the first completed drag since show asks the registered capabilities to prompt for
     * overlay permission.
     */
    private fun notifyFirstDrag() {
        if (dragNotified) return
        dragNotified = true
        val activity = AppManager.current ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        WebViewCapabilitiesRegistry.capabilities?.promptOverlayPermission(activity)
    }

    /**
     * Resets every field, then tears down the overlay and in-app page. The given activity joins
     * the set so its views are removed even if callbacks never saw it.
     */
    fun hide(activity: Activity? = AppManager.current) {
        FloatingDeleteTarget.hide()
        active = false
        url = null
        roomId = 0L
        protocol = PlayProtocol.UNKNOWN
        resolution = null
        position = null
        iconProvider = null
        dragNotified = false
        minimized = false
        soundEnabled = true
        miniCenterY = null
        miniPosition = null
        host = null
        MiniWebViewSystemOverlay.hide()
        destroyAppPage()
        activity?.let { activities += it }
        activities.toList().forEach(::detachFromActivity)
    }

    /** 渲染进程退出后置空 page/webView 并隐藏浮窗。 */
    internal fun onPageRenderProcessGone() {
        // References are cleared first, so hide's destroyAppPage neither detaches nor destroys the
        // dead WebView and page.
        webView = null
        page = null
        shownAppUrl = null
        hide()
    }

    fun install(application: Application) {
        if (installed) return
        installed = true
        MiniWebViewSystemOverlay.install(application)
        application.registerActivityLifecycleCallbacks(Callbacks)
    }

    /**
     * Order matters: inactive detaches, minimized shows the icon, an accepted overlay drops in-app
     * views everywhere, and only then is the in-app panel shown.
     */
    private fun apply(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val targetUrl = url
        if (!active || targetUrl == null) {
            detachFromActivity(activity)
            return
        }
        if (minimized) {
            applyMinimized(activity)
            return
        }
        if (MiniWebViewSystemOverlay.show(targetUrl, protocol, resolution)) {
            destroyAppPage()
            activities.toList().forEach(::detachFromActivity)
            return
        }
        // Hides the overlay so the page is not shown twice.
        MiniWebViewSystemOverlay.hide()
        val container = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        removeMiniIcon(container)
        val existing = container.findViewWithTag<View>(VIEW_TAG)
        // An existing panel is reused only if it shows the same URL and still parents the shared
        // WebView; otherwise panels are removed from all activities first, since the WebView can
        // have only one parent.
        if (existing != null && shownAppUrl == targetUrl && webView?.parent == existing.findViewById<View>(R.id.miniWebFragmentContainer)) {
            existing.visibility = View.VISIBLE
            // Deferred to layout because restorePosition needs the view's height.
            existing.doOnLayout { restorePosition(it) }
            return
        }
        activities.toList().forEach(::detachFromActivity)
        attach(activity, container, targetUrl, protocol)
    }

    private fun applyMinimized(activity: Activity) {
        // An overlay icon wins; the in-app icon is added only once per container, so repeated
        // resumes do not stack icons.
        if (MiniWebViewSystemOverlay.minimize(::createMiniIcon)) return
        val container = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (container.findViewWithTag<View>(ICON_TAG) != null) return
        val icon = createMiniIcon(container.context) ?: return
        val fullscreen = container.findViewWithTag<View>(VIEW_TAG)
        // The panel is hidden, not removed, so the WebView stays attached while minimized.
        fullscreen?.visibility = View.GONE

        icon.tag = ICON_TAG
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.TOP,
        )
        container.addView(icon, params)

        icon.onClick { expand() }

        var downX = 0f
        var downY = 0f
        // Placement waits for layout: dragged position if saved, else 14dp from the right edge
        // centred on miniCenterY or mid-parent, e.g. parent 1080, icon 150, 14dp at density 3 is
        // 42, giving x 888.
        icon.doOnLayout {
            (icon.parent as? ViewGroup)?.let { parent ->
                miniPosition?.let {
                    icon.x = it.x
                    icon.y = it.y
                } ?: run {
                    icon.x = (parent.width - icon.width - parent.context.dp2px(14f)).toFloat()
                    icon.y = ((miniCenterY ?: parent.height / 2) - icon.height / 2).toFloat()
                }
            }
        }

        // Dragging shows the delete target; releasing over it hides the whole session.
        bindMiniWebDragHandle(
            panel = icon,
            edgeInset = icon.context.dp2px(14f).toFloat(),
            onDragStart = {
                downX = icon.x
                downY = icon.y
            },
            onDragBegin = {
                FloatingDeleteTarget.showInApp(activity, icon)
            },
            onDragEnd = { rawX, rawY ->
                val delete = FloatingDeleteTarget.contains(rawX, rawY)
                FloatingDeleteTarget.hide()
                if (delete) hide()
            },
            onDragCancel = {
                FloatingDeleteTarget.hide()
            },
            onDragMove = { x, y ->
                FloatingDeleteTarget.updateProximity(x, y)
            },
        ) { dx, dy ->
            icon.x = downX + dx
            icon.y = downY + dy
            // Saved so re-applying the icon in another activity keeps the dragged spot.
            miniPosition = PointF(icon.x, icon.y)
        }
    }

    private fun removeMiniIcon(container: ViewGroup) {
        container.findViewWithTag<View>(ICON_TAG)?.let(container::removeView)
    }

    /**
     * Inflates a full-width panel whose height comes from resolution, wires drag, insets and
     * buttons, then moves the shared WebView into its container.
     */
    private fun attach(activity: Activity, container: ViewGroup, targetUrl: String, protocol: PlayProtocol) {
        val floating = LayoutInflater.from(activity).inflate(R.layout.layout_mini_web_floating, container, false)
        floating.tag = VIEW_TAG
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            miniWebPanelHeightPx(activity, resolution),
        )
        params.gravity = Gravity.END or Gravity.TOP
        floating.layoutParams = params

        var downX = 0f
        var downY = 0f
        bindMiniWebDragHandle(
            panel = floating,
            onDragStart = {
                downX = floating.x
                downY = floating.y
            },
            onDragEnd = { _, _ -> notifyFirstDrag() },
        ) { dx, dy ->
            floating.x = downX + dx
            floating.y = downY + dy
            position = PointF(floating.x, floating.y)
        }
        floating.doOnLayout { restorePosition(it) }

        // Until the user drags, each insets dispatch re-docks the panel, so navigation bar changes
        // move it.
        ViewCompat.setOnApplyWindowInsetsListener(floating) { view, windowInsets ->
            if (position == null && view.parent is ViewGroup) restorePosition(view)
            windowInsets
        }

        container.addView(floating)
        floating.findViewById<View>(R.id.ivClose)?.onClick { hide() }
        floating.findViewById<View>(R.id.ivMini)?.onClick { minimize() }

        val web = obtainWebView(activity, targetUrl, protocol)
        (web.context as MutableContextWrapper).baseContext = activity
        floating.findViewById<FrameLayout>(R.id.miniWebFragmentContainer).addView(
            web,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ),
        )
        // Runs the setupImeAvoidance listener with the current insets.
        ViewCompat.requestApplyInsets(web)
    }

    private fun obtainWebView(activity: Activity, targetUrl: String, protocol: PlayProtocol): WebView {
        // Reused when the URL matches; otherwise the old page is destroyed and a new WebView
        // built.
        webView?.let { if (shownAppUrl == targetUrl) return it }
        destroyAppPage()
        val web = WebView(MutableContextWrapper(activity.applicationContext))
        webView = web
        web.isSaveEnabled = false
        setupImeAvoidance(web)
        page = MiniWebPage(web).also { it.load(targetUrl, protocol) }
        shownAppUrl = targetUrl
        return web
    }

    private fun setupImeAvoidance(web: WebView) {
        ViewCompat.setOnApplyWindowInsetsListener(web) { _, insets ->
            val ime = if (insets.isVisible(WindowInsetsCompat.Type.ime()))
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom else 0
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Keyboard height minus navigation bar height, floored at zero: ime 900 and nav 120
            // give margin 780; hidden keyboard gives 0.
            val overlap = (ime - nav).coerceAtLeast(0)
            val lp = web.layoutParams as ViewGroup.MarginLayoutParams
            if (lp.bottomMargin != overlap) {
                lp.bottomMargin = overlap
            }
            web.layoutParams = lp
            insets
        }
    }

    /**
     * Clears focus, removes the WebView from its parent and points the wrapper back at the
     * application context, so a detached WebView holds no activity.
     */
    private fun detachWebView(web: WebView) {
        web.clearFocus()
        (web.parent as? ViewGroup)?.removeView(web)
        (web.context as MutableContextWrapper).baseContext = web.context.applicationContext
    }

    /**
     * Detaches before destroying and resets the three page fields together.
     */
    private fun destroyAppPage() {
        webView?.let(::detachWebView)
        page?.destroy()
        page = null
        webView = null
        shownAppUrl = null
    }

    /**
     * Without a saved position the panel's bottom sits on the parent bottom minus the visible
     * navigation bar, top floored at zero: parent 2000, nav 120, panel 800 gives y 1080.
     */
    internal fun restorePosition(view: View) {
        val saved = position
        if (saved == null) {
            val root = view.parent as? ViewGroup ?: return
            view.y = miniWebPanelTopPx(root.height - visibleNavigationBarInsetPx(root), view.height).toFloat()
            return
        }
        view.x = saved.x
        view.y = saved.y
    }

    /**
     * The WebView is detached only if it sits inside this activity's panel, so one already moved
     * to another activity stays put.
     */
    private fun detachFromActivity(activity: Activity) {
        val container = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        removeMiniIcon(container)
        val view = container.findViewWithTag<View>(VIEW_TAG) ?: return
        webView?.takeIf { it.parent == view.findViewById<View>(R.id.miniWebFragmentContainer) }
            ?.let(::detachWebView)
        container.removeView(view)
    }

    private fun removeFragment(fm: FragmentManager) {
        val fragment = fm.findFragmentByTag(FRAGMENT_TAG) ?: return
        // Failures of the immediate commit are swallowed by runCatching.
        runCatching { fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss() }
    }

    private object Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities += activity
            // The first activity created after the host was destroyed for a configuration change
            // becomes the new host.
            if (hostRecreating) {
                hostRecreating = false
                host = WeakReference(activity)
            }
            (activity as? FragmentActivity)?.supportFragmentManager?.let(::removeFragment)
        }
        /**
         * Re-applying on every resume makes the panel follow the user into each foreground
         * activity.
         */
        override fun onActivityResumed(activity: Activity) { activities += activity; apply(activity) }
        override fun onActivityStarted(activity: Activity) { startedActivities++ }
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) {
            // Stopping also strips views from this activity, so the next resume rebuilds them
            // where the user is.
            if (--startedActivities == 0) onAppBackground()
            detachFromActivity(activity)
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) {
            // Identity check against the weakly held host.
            val hostDestroyed = host?.get() === activity
            if (hostDestroyed) {
                host = null
                hostRecreating = activity.isChangingConfigurations
            }
            detachFromActivity(activity)
            activities -= activity
            // Hides only when the host truly finishes and the privilege setting does not keep
            // playback.
            if (hostDestroyed && !activity.isChangingConfigurations &&
                !PrivilegeSettingsStore.keepPlayAfterLeavingRoom
            ) hide()
        }
    }
}

/**
 * Default height 384dp and snap distance 24dp; the minimum top of 100 is raw pixels in screen
 * coordinates.
 */
private const val MINI_WEB_DEFAULT_HEIGHT_DP = 384f
private const val SNAP_THRESHOLD_DP = 24f
private const val MINI_WEB_MIN_TOP_PX = 100f
internal const val MINI_ICON_MARGIN_END_DP = 14f

/**
 * Height is screen width divided by a positive resolution, e.g. 1080 / 1.5 gives 720px; null or
 * non-positive gives 384dp.
 */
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

/**
 * Down records the raw touch point, the panel's screen origin and the parent's screen bounds.
 * Moves beyond touch slop become a drag whose snapped position is reported to onDrag as a delta
 * from that origin. An up with no drag counts as a click, and the parent may not intercept during
 * the gesture.
 */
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
                // Squared distance against squared slop: slop 24 and a move of (10, 20) give 500,
                // at most 576, so it is still not a drag.
                if (!dragging && deltaX * deltaX + deltaY * deltaY <= touchSlop * touchSlop) {
                    return@setOnTouchListener true
                }
                if (!dragging) onDragBegin()
                dragging = true

                val x = snapToEdge(origin[0] + deltaX, panel.width.toFloat(), areaLeft, areaRight, threshold, edgeInset)
                // Vertically the top is floored at MINI_WEB_MIN_TOP_PX and only the bottom edge
                // snaps.
                val y = snapToEdge(origin[1] + deltaY, panel.height.toFloat(), areaTop, areaBottom, threshold, edgeInset, MINI_WEB_MIN_TOP_PX, false)
                // Callers add this delta to the x and y they captured in onDragStart.
                onDrag(x - origin[0], y - origin[1])
                panel.getLocationOnScreen(center)
                // Reports the panel's screen centre after the move, for delete-target proximity.
                onDragMove(
                    center[0] + panel.width / 2f,
                    center[1] + panel.height / 2f,
                )
                true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // The listener consumes every event, so clicks are fired here for onClick handlers
                // on the panel or icon.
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

            // A second finger cancels an active drag, and later moves are ignored until the next
            // down.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (dragging) onDragCancel()
                tracking = false
                true
            }
            else -> true
        }
    }
}

/**
 * start is floored at minStart and snaps to it within threshold when snapToStart is set; otherwise
 * it snaps to end when end is at least minStart. Area 0..1080, size 300, inset 42, threshold 72:
 * start 700 snaps to 738.
 */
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

/**
 * On API 30 and above uses the current window bounds; earlier versions use the default display's
 * real metrics.
 */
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
