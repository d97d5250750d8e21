/*
 * Decides, for each resumed or created screen, whether a draggable payroll badge appears and
 * where, preferring a system-level overlay and falling back to a view added to the activity's
 * content frame. Visibility comes from MyInfoStore.payroll plus login and review checks. Every
 * value that store emits re-runs apply on the current and tracked activities and asks for a
 * throttled fetch. Fetch results are written back into the same store, so network and UI meet only
 * through it. The badge position lives in posX/posY and is shared by all activities, so a drag on
 * one screen carries over to the next.
 */
package com.fendavia.main.payroll

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout

import com.fendavia.chat.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.onClick
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.data.base.ApiResult
import com.fendavia.data.seller.SellerRepository
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.main.mine.model.PayrollState
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.widget.myviews.SlideConstraintLayout

import java.util.Collections
import java.util.WeakHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 接单中心全局悬浮入口。
 *
 * 职责总览：
 *  1. **可见性判定**（[canShow] / [apply]）— 接单开关 + 未登录/审核中不显示；优先系统级悬浮窗，否则页内挂载。
 *  2. **全局位置**（[posX]/[posY]）— 拖动后贴边停靠，各 Activity 间共享坐标。
 *  3. **数据刷新**（[refreshCenter] + 推送触发）— [MyInfoStore.payroll] 为 null 时整条链路短路不发请求。
 *  4. **生命周期**（[Callbacks]）— 随 Activity 创建/恢复显隐、H5/Native 界面切换触发刷新。
 */
internal object PayrollFloatingManager {
    private const val TAG = "Mine"

    private const val WIDTH_DP = 55
    private const val HEIGHT_DP = 55
    private const val SNAP_DURATION_MS = 220L
    private const val HIDE_FADE_MS = 150L
    /**
     * Non-forced refreshCenter calls within 10 s of the last launched fetch are dropped.
     */
    private const val REFRESH_INTERVAL_MS = 10_000L

    private const val MARGIN_END_DP = 14
    /**
     * Both margins only shape the default spot used before any drag or first placement.
     */
    private const val MARGIN_BOTTOM_DP = 139

    /**
     * Tag by which ensureView, hide and onActivityDestroyed find the in-page badge inside the
     * content frame.
     */
    private const val VIEW_TAG = "payroll_floating"

    /**
     * Guards install so callbacks and the collector are registered once.
     */
    private var installed = false
    /**
     * Null until the first placement or drag; after that every activity reuses these coordinates.
     */
    private var posX: Float? = null
    private var posY: Float? = null
    /**
     * elapsedRealtime of the last launched fetch, stamped at launch rather than on completion.
     */
    private var lastRefreshAt = 0L
    private var lastShownMode: String? = null
    /**
     * Main.immediate keeps view work and store writes on the main thread; SupervisorJob stops a
     * failed fetch from cancelling the collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = SellerRepository()
    /**
     * Weak keys let destroyed activities be collected; apply also drops finishing ones.
     */
    private val attachedActivities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    fun install(application: Application) {
        if (installed) return
        installed = true
        application.registerActivityLifecycleCallbacks(Callbacks)
        val appContext = application.applicationContext
        installOverlay(appContext)
        // A fetch writes the store, which re-enters here; because lastRefreshAt was stamped at
        // launch, the refreshCenter call usually falls inside the 10 s window and no loop of
        // fetches starts.
        scope.launch {
            MyInfoStore.payroll
                .collect {
                    refreshAll()
                    refreshCenter()
                }
        }
    }

    /** 安装系统级悬浮窗，点击时从当前界面（没有则用应用上下文）打开接单中心。 */
    private fun installOverlay(appContext: Context) {
        PayrollSystemOverlay.install(appContext)
        PayrollSystemOverlay.setOnWindowClick {
            openCenter(AppManager.getCurrent() ?: appContext)
        }
    }

    /**
     * 推送透传（pushType=3）：提现申请到达 → 绕过刷新节流窗口（force），强制刷新接单待办数。
     */
    fun onPushExt(ext: String?) {
        if (ext.isNullOrBlank()) return
        // Malformed JSON is silently ignored.
        val json = runCatching { JSONObject(ext) }.getOrNull() ?: return
        if (json.optInt("pushType", -1) != PUSH_TYPE_WITHDRAW_APPLY) return
        LogUtils.i("Payroll 收到提现推送 id=${json.optLong("id")}，强制回源核准待办数", TAG)
        // force skips the throttle and replaces any fetch in flight.
        scope.launch { refreshCenter(force = true) }
    }

    private const val PUSH_TYPE_WITHDRAW_APPLY = 3

    internal fun refreshAll() {
        AppManager.getCurrent()?.let(::apply)
        // Iterates a copy because apply may remove entries; the current activity can be applied
        // twice, which only repeats the same decision.
        attachedActivities.toList().forEach(::apply)
    }

    private fun canShow(state: PayrollState): Boolean {
        if (!state.acceptingOrders) return false
        // A missing login service counts as logged out.
        val loginService = RouterManager.getService(ILoginService::class.java) ?: return false
        return loginService.isLogin() && !MmkvAccountStore.inReview
    }

    private fun apply(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            attachedActivities.remove(activity)
            return
        }
        // Activities without a content frame are neither shown nor tracked.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        attachedActivities.add(activity)
        val state = MyInfoStore.payroll.value
        val shouldShow = state != null && canShow(state)
        val pendingCount = state?.pendingCount ?: 0L
        // 优先使用系统级悬浮窗，不可用时才在页面内挂载
        val bySystemOverlay = shouldShow && PayrollSystemOverlay.canShow() && PayrollSystemOverlay.show()
        logVisibility(shouldShow, pendingCount, bySystemOverlay)
        if (bySystemOverlay) {
            PayrollSystemOverlay.bindCount(pendingCount)
            // Hides the in-page copy so the two never appear together.
            hide(content)
            return
        }
        PayrollSystemOverlay.hide()
        // The in-page badge needs the app in the foreground; otherwise it is hidden.
        if (shouldShow && AppManager.isForeground()) {
            // Null when the tagged view is not a SlideConstraintLayout or inflation fails; then
            // nothing is shown.
            val overlay = ensureView(activity, content) ?: return
            PayrollFloatingCount.bind(overlay, pendingCount)
            showWithGlobalPosition(activity, overlay, content)
            return
        }
        hide(content)
    }

    private fun logVisibility(shouldShow: Boolean, pendingCount: Long, bySystemOverlay: Boolean) {
        val mode = when {
            !shouldShow -> "隐藏"
            bySystemOverlay -> "系统悬浮窗"
            else -> "页内挂载"
        }
        // Logs only on mode changes, so a change in pendingCount alone stays silent.
        if (lastShownMode == mode) return
        lastShownMode = mode
        LogUtils.i("Payroll 浮窗$mode pending=$pendingCount", TAG)
    }

    private fun hide(content: ViewGroup) {
        val overlay = content.findViewWithTag<View>(VIEW_TAG) ?: return
        // An already hidden view is set invisible without animating.
        if (overlay.visibility != View.VISIBLE) {
            overlay.visibility = View.INVISIBLE
            return
        }
        // Alpha is restored to 1 after the fade so the next show is not transparent.
        overlay.animate()
            .alpha(0f)
            .setDuration(HIDE_FADE_MS)
            .withEndAction {
                overlay.visibility = View.INVISIBLE
                overlay.alpha = 1f
            }
            .start()
    }

    private fun ensureView(activity: Activity, content: ViewGroup): SlideConstraintLayout? {
        val exist = content.findViewWithTag<View>(VIEW_TAG)
        if (exist != null) return exist as? SlideConstraintLayout
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_payroll_floating, content, false) as? SlideConstraintLayout
            ?: return null
        view.tag = VIEW_TAG
        // 55 dp at density 3 gives 165 px per side.
        view.layoutParams = FrameLayout.LayoutParams(dp(activity, WIDTH_DP), dp(activity, HEIGHT_DP))
        // Kept invisible until positioned after layout.
        view.visibility = View.INVISIBLE
        view.setOnDragPositionChanged { x, y ->
            posX = x
            posY = y
        }
        // After each drag the badge slides to the nearer side edge.
        view.setOnDragEnd { _, _ ->
            snapToEdge(view, content)
        }
        view.onClick {
            openCenter(activity)
        }
        content.addView(view)
        return view
    }

    /** 在布局完成后应用全局坐标再显示。 */
    private fun showWithGlobalPosition(activity: Activity, view: View, content: ViewGroup) {
        // Cancelling the animation stops a running fade's end action from hiding the view again.
        val placeAndShow = {
            view.animate().cancel()
            view.alpha = 1f
            applyGlobalPosition(activity, view, content)
            if (posX == null || posY == null) {
                // The first placement becomes the shared position for every later screen.
                posX = view.x
                posY = view.y
            }
            view.visibility = View.VISIBLE
        }
        if (view.isLaidOut) {
            placeAndShow()
        } else if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            placeAndShow()
        } else {
            // Placement needs real widths, so it waits for layout.
            view.doOnLayout { placeAndShow() }
        }
    }

    /** 应用全局保存的坐标；未拖动过时默认贴右下，并避开底部系统栏。 */
    private fun applyGlobalPosition(activity: Activity, view: View, content: ViewGroup) {
        // Content 1080 px and view 165 px give maxX 915.
        val maxX = (content.width - view.width).coerceAtLeast(0).toFloat()
        val maxY = (content.height - view.height).coerceAtLeast(0).toFloat()
        val targetX = posX
        val targetY = posY
        if (targetX != null && targetY != null) {
            // Clamping keeps a position saved on a larger or rotated screen inside this one.
            view.x = targetX.coerceIn(0f, maxX)
            view.y = targetY.coerceIn(0f, maxY)
        } else {
            // At density 3: x = 915 − 42 = 873; y = maxY − 417 − bottom bar inset.
            view.x = (maxX - dp(activity, MARGIN_END_DP)).coerceAtLeast(0f)
            view.y = (maxY - dp(activity, MARGIN_BOTTOM_DP) - navBottomInset(view)).coerceAtLeast(0f)
        }
    }

    private fun navBottomInset(view: View): Int {
        // Insets are null before the view is attached, giving 0.
        val rootInsets = view.rootWindowInsets ?: return 0
        return WindowInsetsCompat.toWindowInsetsCompat(rootInsets)
            .getInsets(WindowInsetsCompat.Type.systemBars())
            .bottom
    }

    private fun snapToEdge(view: View, content: ViewGroup) {
        val maxX = (content.width - view.width).coerceAtLeast(0).toFloat()
        // View centre vs. content centre: x 300 gives 382.5 < 540, so it snaps to 0; otherwise to
        // maxX. Y is kept.
        val targetX = if (view.x + view.width / 2f < content.width / 2f) 0f else maxX
        // Stores the target, not the animated value, so other screens get the snapped spot.
        posX = targetX
        posY = view.y
        view.animate()
            .x(targetX)
            .setDuration(SNAP_DURATION_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun openCenter(context: Context) {
        // Forced so the badge matches the page being opened.
        refreshCenter(force = true)
        // Already on the payroll H5 route, so no second page is opened.
        if (context is WebViewActivity && context.isShowingH5Route("/payroll")) return
        RouterManager.getService(IWebViewService::class.java)?.openWebView(
            context,
            H5Config.url("/payroll"),
            context.getString(com.fendavia.core.R.string.mine_payroll),
            true
        )
    }

    /** 上一次恢复的界面是否为 H5 页面。 */
    private var lastScreenIsH5 = false

    private object Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            apply(activity)
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
            val isH5 = activity is WebViewActivity
            // Applies before refreshing, so the badge first shows stored state and later updates
            // via the collector.
            apply(activity)
            when {
                // 仍处于接单中心页：强制刷新，同步 H5 内状态
                isH5 && activity.isShowingH5Route("/payroll") -> refreshCenter(force = true)
                // 刚从 H5 页面回到原生页：强制刷新一次校准徽章
                !isH5 && lastScreenIsH5 -> refreshCenter(force = true)
                // 普通恢复：节流刷新，避免每个界面都重复发请求
                else -> refreshCenter()
            }
            // Must be written after the when, which reads the previous screen's value.
            lastScreenIsH5 = isH5
        }

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        /**
         * Drops tracking and removes the in-page badge along with the activity.
         */
        override fun onActivityDestroyed(activity: Activity) {
            attachedActivities.remove(activity)
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            content.findViewWithTag<View>(VIEW_TAG)?.let(content::removeView)
        }
    }

    /**
     * Only the most recent fetch; forced calls cancel it before starting another.
     */
    private var centerJob: Job? = null

    internal fun refreshCenter(force: Boolean = false) {
        // 未开启接单模式时不发请求，由 MyInfoStore.payroll 单一来源判定
        if (MyInfoStore.payroll.value == null) return
        val now = SystemClock.elapsedRealtime()
        // Last launch at 100000 and now 105000: 5000 < 10000, so a non-forced call returns.
        if (!force && now - lastRefreshAt < REFRESH_INTERVAL_MS) return
        val existingJob = centerJob
        // A running fetch blocks non-forced calls and is restarted by forced ones.
        if (existingJob?.isActive == true) {
            if (!force) return
            centerJob?.cancel()
        }
        lastRefreshAt = now
        centerJob = scope.launch {
            loadPayrollCenter()
        }
    }

    /**
     * 拉取接单中心（[SellerRepository.getPayrollCenter]），把接单开关与待办数写回 [MyInfoStore.payroll]；
     * 其收集者随后刷新各界面的浮窗。失败只记日志，保留原状态。
     */
    private suspend fun loadPayrollCenter() {
        when (val result = repository.getPayrollCenter()) {
            is ApiResult.Success -> {
                // If the store was cleared during the fetch, the result is discarded.
                val current = MyInfoStore.payroll.value ?: return
                val center = result.data
                // A field the server leaves out keeps its current value.
                MyInfoStore.applyPayrollCenter(
                    acceptingOrders = center.acceptingOrders ?: current.acceptingOrders,
                    pendingCount = center.pendingCount ?: current.pendingCount,
                )
            }
            is ApiResult.Error ->
                LogUtils.w("Payroll 接单中心刷新失败 code=${result.code} msg=${result.message}", TAG)
        }
    }

    private fun dp(context: Context, value: Int): Int {
        // Truncates: 14 dp at density 2.625 is 36.75, giving 36 px.
        return (value * context.resources.displayMetrics.density).toInt()
    }
}
