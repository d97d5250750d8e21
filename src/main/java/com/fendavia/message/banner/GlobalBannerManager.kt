/*
 * Shows in-app banner cards (game wins, big gifts, VIP entry bars) over whichever Activity is
 * currently visible. Items from offer go through an unbounded channel into one main-thread
 * consumer started by install, which sends each item to one of two BannerQueue instances: one for
 * VIP entry bars, one for everything else. A slot returned by the queue starts showBanner, which
 * adds the card to a shared FrameLayout on the Activity's content view, slides it in and out, then
 * releases the slot. The released slot can start the next waiting item. DestroyWatcher and
 * showBanner's cleanup keep container and hostRef pointing only at a live host.
 */
package com.fendavia.message.banner

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fendavia.chat.databinding.ViewBannerBigGiftBinding
import com.fendavia.chat.databinding.ViewBannerGameWinBinding
import com.fendavia.chat.databinding.ViewBannerVipEnterBinding
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 全局飘屏管理器
 *
 *  · 卡片 View 挂在当前可见 Activity 的 android.R.id.content 上
 *  · 出图前校验登录态
 *  · 普通飘屏与 VIP 进场条分别排队，槽位释放后补上排队中的下一条
 */
object GlobalBannerManager {

    private const val TAG = "GlobalBanner"

    /**
     * Both queues get these limits, so VIP bars and normal banners each have their own capacity
     * and slot numbering.
     */
    private const val MAX_ACTIVE = 3
    private const val MAX_PENDING = 10

    // 飘屏固定在 banner 图顶边距屏幕顶 86dp
    private const val BANNER_TOP_DP = 86f
    // 固定宽 343dp、高度 40dp，槽位间距 40dp（无缝）
    private const val BANNER_WIDTH_DP = 343f
    private const val BANNER_HEIGHT_DP = 40f
    private const val SLOT_PITCH_DP = 40f

    // 滑入/滑出 0.8s，停留 3s
    private const val SLIDE_MS = 800L
    private const val HOLD_MS = 3_000L

    // VIP 进场条尺寸
    private const val VIP_ENTRY_WIDTH_DP = 200f
    private const val VIP_ENTRY_HEIGHT_DP = 55f

    /**
     * Set once by install; ensureContainer builds the container with it and requireNotNull throws
     * if install never ran.
     */
    private var appContext: Application? = null
    /**
     * Main.immediate keeps all view work and queue access on the main thread. SupervisorJob stops
     * one failed banner coroutine from cancelling the consumer loop or other banners.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Unlimited capacity means send never suspends, so offer cannot block. Items reach the
     * consumer in the order they were sent.
     */
    private val channel = Channel<GlobalBannerItem>(Channel.UNLIMITED)

    // 普通飘屏与 VIP 进场条各自独立队列，互不挤占
    private val bannerQueue = BannerQueue<GlobalBannerItem>(MAX_ACTIVE, MAX_PENDING)
    private val vipQueue = BannerQueue<GlobalBannerItem>(MAX_ACTIVE, MAX_PENDING)

    private var installed = false

    // 当前挂载的容器及其宿主 Activity
    internal var container: FrameLayout? = null
    /**
     * Weak so a destroyed host Activity is not kept alive; DestroyWatcher compares against it by
     * identity to decide whether to detach.
     */
    internal var hostRef: WeakReference<Activity>? = null

    /**
     * 只生效一次：挂生命周期监听 + 启动消费协程
     */
    fun install(application: Application) {
        // Repeated calls return early, so the lifecycle callback is registered only once and only
        // one consumer loop reads the channel.
        if (installed) return
        installed = true
        appContext = application
        application.registerActivityLifecycleCallbacks(DestroyWatcher)
        LogUtils.i("全局飘屏管理器已启动", TAG)
        scope.launch {
            for (item in channel) {
                val queue = queueOf(item)
                // Only a non-null slot from submit starts a banner right away; any other item
                // waits on the queue until a later release hands it back.
                queue.submit(item)?.let { slot -> showBanner(queue, slot, item) }
            }
        }
    }

    /**
     * 生产一个飘屏事件（未 install 时忽略）
     * 可以在任意线程调
     */
    fun offer(item: GlobalBannerItem) {
        // Items offered before install are dropped, not buffered.
        if (!installed) return
        scope.launch { channel.send(item) }
    }

    private fun showBanner(queue: BannerQueue<GlobalBannerItem>, slot: Int, item: GlobalBannerItem) {
        scope.launch {
            try {
                // Login and visibility are checked when the slot is granted, not when the item was
                // offered, so a queued item can still be skipped here.
                val activity = visibleActivity()
                // 出图前校验登录态
                if (activity == null || !isLoggedIn()) {
                    LogUtils.d("飘屏跳过：${if (activity == null) "无可见页面" else "未登录"} ${item::class.simpleName}", TAG)
                    return@launch
                }

                // Every early return below still runs the finally block, so a skipped item
                // releases its slot and the next queued item is tried.
                val host = ensureContainer(activity) ?: return@launch
                val view = createView(activity, item) ?: return@launch
                // Layout position depends only on the slot index and item type, so two live
                // banners in the same queue never share a row.
                val params = slotParams(slot, item, activity)
                view.layoutParams = params
                host.addView(view)

                val screenW = activity.resources.displayMetrics.widthPixels.toFloat()
                // The card starts one screen width off to the right, slides to 0, then slides to
                // minus one screen width. The slot is held for 800 + 3000 + 800 = 4600 ms in
                // total.
                view.translationX = screenW
                view.animate().translationX(0f).setDuration(SLIDE_MS).start()
                delay(SLIDE_MS + HOLD_MS)
                view.animate().translationX(-screenW).setDuration(SLIDE_MS).start()
                delay(SLIDE_MS)
                (view.parent as? ViewGroup)?.removeView(view)

                // 容器清空时拆掉，避免挂一层空壳
                if (host.childCount == 0) {
                    (host.parent as? ViewGroup)?.removeView(host)
                    // A newer container may have replaced this one after a switch of Activity; the
                    // identity check keeps the old one's cleanup from clearing the current
                    // reference.
                    if (host === container) {
                        container = null
                        hostRef = null
                    }
                }
            } finally {
                // Runs on success, skip, or cancellation. The pair from release is started as a
                // fresh coroutine, so a chain of skipped items does not grow the call stack.
                queue.release(slot)?.let { (nextSlot, nextItem) -> showBanner(queue, nextSlot, nextItem) }
            }
        }
    }

    private fun createView(activity: Activity, item: GlobalBannerItem): View? {
        return when (item) {
            is GlobalBannerItem.GameWin -> {
                val b = ViewBannerGameWinBinding.inflate(LayoutInflater.from(activity))
                GlideUtils.load(activity, item.gameIcon, b.ivIcon)
                b.tvContent.text = GlobalBannerTextBuilder.gameWin(activity, item)
                b.btnPlay.onClick {
                    // The click handler captures this Activity for launching the room.
                    RoomLauncher.open(activity, item.roomId, autoPlayId = item.gameId)
                }
                b.root
            }
            is GlobalBannerItem.BigGift -> {
                val b = ViewBannerBigGiftBinding.inflate(LayoutInflater.from(activity))
                GlideUtils.load(activity, item.senderAvatar, b.ivAvatar, isCircle = true)
                b.tvContent.text = GlobalBannerTextBuilder.bigGift(activity, item)
                b.btnGo.onClick {
                    RoomLauncher.open(activity, item.roomId)
                }
                b.root
            }
            is GlobalBannerItem.VipEnter -> createVipEnterView(activity, item)
        }
    }

    /**
     * VIP 进场条：背景为该等级配置的动画资源，未配置则跳过不出图
     */
    private fun createVipEnterView(activity: Activity, item: GlobalBannerItem.VipEnter): View? {
        // A null or blank URL for the level means no card is built; showBanner then returns and
        // the slot is freed.
        val url = SystemConfigManager.vipEntryUrl(item.vipLevel)
        if (url.isNullOrBlank()) {
            LogUtils.w("飘屏跳过：VIP${item.vipLevel} 进场条资源未配置", TAG)
            return null
        }
        val b = ViewBannerVipEnterBinding.inflate(LayoutInflater.from(activity))
        loadAnimated(url, activity, b.ivBg)
        b.tvContent.text = GlobalBannerTextBuilder.vipEnter(activity, item)
        return b.root
    }

    /**
     * 按设备档位加载动画：Lite 档只加载首帧，其余档位加载完成后启动动画
     */
    private fun loadAnimated(url: String, activity: Activity, target: ImageView) {
        // LITE devices get only a still first frame; other tiers start the drawable only if the
        // loaded result is Animatable.
        if (DeviceTierManager.getTier() == DeviceTier.LITE) {
            GlideUtils.loadFirstFrame(activity, url, target, 0)
            return
        }
        GlideUtils.load(activity, url, target, 0, dontTransform = true) {
            (target.drawable as? Animatable)?.start()
        }
    }

    /**
     * 槽位对应的布局：普通飘屏压在 banner 图顶边；VIP 进场条紧贴状态栏下方
     */
    private fun slotParams(slot: Int, item: GlobalBannerItem, activity: Activity): FrameLayout.LayoutParams {
        // VIP bars stack by their own height; normal slots by SLOT_PITCH_DP.
        val (wDp, hDp, pitchDp) = if (item is GlobalBannerItem.VipEnter) {
            // For VIP bars the pitch equals the height, so slot 1 sits 55dp below slot 0.
            Triple(VIP_ENTRY_WIDTH_DP, VIP_ENTRY_HEIGHT_DP, VIP_ENTRY_HEIGHT_DP)
        } else {
            Triple(BANNER_WIDTH_DP, BANNER_HEIGHT_DP, SLOT_PITCH_DP)
        }
        // 进场条贴状态栏下，普通飘屏按 86dp
        val topMargin = if (item is GlobalBannerItem.VipEnter) {
            // VIP bars sit right under the status bar or cutout; normal banners are 86dp from the
            // screen top, converted to content coordinates.
            statusBarBottomPx(activity)
        } else fromScreenTopPx(activity, BANNER_TOP_DP)
        return FrameLayout.LayoutParams(dp2px(activity, wDp), dp2px(activity, hDp), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            // Normal slots stack downward by 40dp each, for example slot 2 sits at base + 80dp. The
            // pitch equals the bar's height (55dp for VIP bars), so they touch without a gap.
            this.topMargin = topMargin + dp2px(activity, pitchDp) * slot
        }
    }

    /** 任意屏幕 y 坐标(dp) 减掉 content 本身的偏移，得到 content 坐标系下的 topMargin px */
    internal fun fromScreenTopPx(activity: Activity, dp: Float): Int {
        // Without a content view the raw screen offset is used as-is.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return dp2px(activity, dp)
        val loc = IntArray(2)
        content.getLocationOnScreen(loc)
        // Example at density 3: 86dp is 258px; if content starts at screen y 72 the margin is
        // 186px, and a content top below 258px clamps to 0.
        return (dp2px(activity, dp) - loc[1]).coerceAtLeast(0)
    }

    /** 按飘屏类型选队列：VIP 进场条单独排队，其余共用一条 */
    private fun queueOf(item: GlobalBannerItem): BannerQueue<GlobalBannerItem> =
        if (item is GlobalBannerItem.VipEnter) vipQueue else bannerQueue

    /** 状态栏/刘海区域「底」在 content 坐标系下的 y */
    internal fun statusBarBottomPx(activity: Activity): Int {
        // The result is clamped to 0, so when content already starts below the status bar
        // (contentTop >= inset) bars sit at the content top.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return 0
        val contentTop = IntArray(2).also { content.getLocationOnScreen(it) }[1]
        // Insets can be null before the view is attached or can throw; either case falls back to
        // the platform status_bar_height dimension, then to 0.
        val statusTop: Int = runCatching {
            ViewCompat.getRootWindowInsets(content)?.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
            )?.top
        }.getOrNull() ?: run {
            // 兜底：读系统状态栏高度资源
            val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
        }
        // Example: inset top 96px with edge-to-edge content at y 0 gives 96; content already at y
        // 96 gives 0.
        return (statusTop - contentTop).coerceAtLeast(0)
    }

    /** 取/建容器，挂到当前可见 Activity 的 android.R.id.content 上（用时加，空了就拆） */
    internal fun ensureContainer(activity: Activity): FrameLayout? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val existing = container
        // Reused only when it is already a child of this Activity's content; hostRef is refreshed
        // so destroy tracking follows the current Activity.
        if (existing?.parent === content) {
            hostRef = WeakReference(activity)
            return existing
        }
        // 旧容器已空但挂在别处 → 先拆掉再重建
        if (existing != null && existing.childCount == 0) {
            (existing.parent as? ViewGroup)?.removeView(existing)
        }
        // A container still holding cards under another Activity is left there to finish on its
        // own; the finally path in showBanner removes it once empty.
        val c = FrameLayout(requireNotNull(appContext)).apply {
            clipChildren = false
            isClickable = false
            isFocusable = false
        }
        container = c
        hostRef = WeakReference(activity)
        // Full width and wrap height at the top of content, with clipping off so slide animations
        // and stacked slots are not cut off.
        content.addView(c, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        return c
    }

    private fun detachContainer() {
        container?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            // Cards still animating lose their parent here; their coroutines keep running, the
            // later removeView becomes a no-op, and the slot is still released in finally.
            it.removeAllViews()
        }
        container = null
        hostRef = null
    }

    private fun visibleActivity(): Activity? {
        val a = AppManager.getCurrent()
        // Finishing or destroyed Activities are treated as no visible page, so banners are skipped
        // rather than attached to a dying window.
        return if (a == null || a.isFinishing || a.isDestroyed) null else a
    }

    internal fun isLoggedIn(): Boolean {
        val svc = RouterManager.getService(ILoginService::class.java)
        // A missing login service counts as logged out.
        return svc?.isLogin() == true
    }

    /**
     * 当前群是否是公共房（与配置的 txImCommonRoom 比对），不写死房间号。
     */
    fun isCommonRoom(groupId: String?): Boolean {
        // Null or blank ids always return false, even if the configured value is also blank.
        if (groupId.isNullOrBlank()) return false
        return groupId == SystemConfigManager.txImCommonRoom.value
    }

    /** 监听 Activity 销毁，宿主死了就拆容器 */
    private object DestroyWatcher : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            // Only the current host's destruction detaches; other Activities dying leave the
            // container alone.
            if (hostRef?.get() === activity) detachContainer()
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
