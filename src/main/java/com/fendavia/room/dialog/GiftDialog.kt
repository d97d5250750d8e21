/*
 * Shows the gift panel at the bottom of the screen for a room or a private chat, and turns the
 * user's choices into gift-give requests. Tabs come from cache or network, and each tab's gift
 * pages fill through loadPage and updateSelection. The shared GiftSelection's refresh hook then
 * re-renders the amount options, the balance mode and the description. send builds a
 * GiftSendRequest, and submitSend posts it on sendScope so it outlives the panel; combo gifts fold
 * the panel into a countdown button that re-sends the same request. Pushes, send responses and a
 * post-send reconcile all write the balance fields, and timestamp, sequence and pending-send
 * checks decide which value may replace the current one.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogGiftBinding
import com.fendavia.chat.databinding.ItemGiftAllBinding
import com.fendavia.chat.databinding.ItemGiftAmountBinding
import com.fendavia.chat.databinding.ItemGiftTabBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.invisible
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visible
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.room.adapter.GiftPageAdapter
import com.fendavia.room.adapter.GiftReceiverAdapter
import com.fendavia.room.data.cache.GiftPanelMemory
import com.fendavia.room.data.model.request.GiftGiveRequest
import com.fendavia.room.data.model.response.GiftGiveResponse
import com.fendavia.room.data.repository.GiftRepository
import com.fendavia.room.firstrecharge.FirstRechargeDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.GiftMapper
import com.fendavia.room.model.ComboTracker
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftReceiver
import com.fendavia.room.model.GiftRechargeTrigger
import com.fendavia.room.model.GiftSelection
import com.fendavia.room.model.GiftSendRequest
import com.fendavia.room.model.GiftTab
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 礼物面板（底部弹窗）。
 *
 * - 负责展示与交互（Tab / 分页 / 收礼对象 / 数量 / 发送 / 连击）。
 * - 送礼成功后通过回调 [onSent] 通知上层。
 */
internal class GiftDialog(
    context: Context,
    private val backpackTitle: String,
    private val receivers: List<GiftReceiver>,
    private val defaultReceiverId: Long = 0L,
    private val defaultGiftId: Long = 0L,
    private var coins: Long = 0L,
    private val chatPeer: GiftReceiver? = null,
    private val comboTracker: ComboTracker? = null,
    private val onSent: (GiftSendRequest, GiftGiveResponse, localComboCount: Int) -> Unit = { _, _, _ -> },
    private val onCoinsClick: () -> Unit = {},
    private val onPanelShown: (panelHeightPx: Int) -> Unit = {},
    private val onPanelDismissed: () -> Unit = {},
    private val onComboEntered: () -> Unit = {},
    private val onSendingChanged: (Boolean) -> Unit = {},
    private val onUserClosed: () -> Unit = {},
) : BaseDialog<DialogGiftBinding>(context) {

    private companion object {
        private const val TAG = "RoomGift"
        /** 连击模式 4 秒自动结束（等比圆环从完整到空）。 */
        private const val COMBO_COUNT_DOWN_MS = 4_000L
        /** 连击圆环刷新间隔。 */
        private const val COMBO_RING_TICK_MS = 33L //约30帧
        /** 测试开关：所有礼物均可连击。 */
        const val TEST_COMBO_ALL_GIFTS = false
        /** 文案加载占位动画：单点出现间隔。 */
        private const val BALANCE_DOTS_INTERVAL_MS = 280L
        /** 文案加载占位动画：最多点数后循环。 */
        private const val BALANCE_DOTS_MAX = 5
        /** 数量列表距底部。 */
        private const val AMOUNT_BOTTOM_MARGIN_DP = 54
        /** 连击按钮组距底部。 */
        private const val COMBO_BOTTOM_MARGIN_DP = 53
        /**
         * Added to the navigation-bar inset in applyNavBarInset to form the panel's bottom
         * padding, so the controls always keep this much space above the bar.
         */
        private const val BOTTOM_PADDING_DP = 12
        /** 私聊送礼时的背景遮罩透明度。 */
        private const val CHAT_DIM_AMOUNT = 0.6f
        /** 页码点尺寸 / 间距 / 激活宽度。 */
        private const val DOT_SIZE_DP = 4
        /**
         * Each dot gets this margin on both sides, so neighbouring dots sit twice this distance
         * apart.
         */
        private const val DOT_MARGIN_DP = 3
        /**
         * renderDots widens only the current page's dot to this width while its height stays
         * DOT_SIZE_DP, giving a 10x4dp pill beside 4x4dp dots.
         */
        private const val DOT_ACTIVE_WIDTH_DP = 10
        /** 送礼结束后余额对账的最多尝试次数与重试间隔。 */
        private const val RECONCILE_MAX_ATTEMPTS = 3
        /**
         * reconcileBalance waits this long only before the second and third attempts, so three
         * failed fetches add about 600ms of waiting on top of request time.
         */
        private const val RECONCILE_RETRY_DELAY_MS = 300L

        // 余额不足错误码
        private const val CODE_INSUFFICIENT_BALANCE = 1003002000
        // 私聊送礼使用的 roomId
        private const val PRIVATE_CHAT_ROOM_ID = 0L
    }

    // Panel-bound scope: dismiss cancels it, which stops tab and page loads, the combo countdown,
    // the dots animation, the experience fetch and the reconcile. Main.immediate runs launched
    // work at once when the caller is already on the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /** 发送协程独立于面板生命周期 —— 面板关闭后连击发送不可中断。 */
    private val sendScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = GiftRepository()
    internal val userRepository = UserRepository()
    // Shared with GiftPageAdapter; the refresh hook registered in initView updates the amount
    // list, balance mode and description whenever the selected gift changes.
    private val selection = GiftSelection()
    // Holds the room receivers and their selection; send reads selectedReceivers only when
    // hasSelection is true, and never in chat mode.
    private val receiverAdapter = GiftReceiverAdapter()
    // Created in initPager once tabs arrive; loadPage, warmAdjacentPages and the page callback all
    // use it, so none of them may run before renderTabs.
    private lateinit var pageAdapter: GiftPageAdapter
    /** 各 Tab 文本行（与 [tabs] 一一对应），用于点击跳转。 */
    private val tabBindings = mutableListOf<ItemGiftTabBinding>()
    /** 已创建的页码点视图。 */
    private val dotViews = mutableListOf<View>()
    /** 当前 Tab 列表。 */
    private var tabs: List<GiftTab> = emptyList()
    /** 当前点数量（避免无变化重建）。 */
    private var dotsPageCount = -1
    /** 当前激活点下标。 */
    private var dotsCurrentPage = -1
    /** 当前已选数量。 */
    private var amount = 1
    /** 数量列表中已渲染的选项；仅当候选集变化时重绘（避免切礼物抖动）。 */
    private var amountRows: List<Int> = emptyList()
    /** 余额是否已知；未知时展示加载占位动画。 */
    private var coinsKnown = coins > 0
    // 已应用余额的时间戳：早于它的快照整条丢弃，避免余额被旧值回弹。
    private var appliedBalanceTimestamp = 0L
    // 无时间戳快照按序兜底：只接受不早于上一份的一份。
    private var appliedBalanceSeq = 0L
    /** 送礼序号，每次提交递增。 */
    private var sendSeq = 0L
    /** 连击模式：点送后面板折叠为「发送 + 倒计时」，面板其余区域隐藏。 */
    private var comboMode = false
    /** 进入连击模式的那次送礼请求；再送一次复用。 */
    private var comboRequest: GiftSendRequest? = null
    /** 当前连击的长连接分组键；首次送礼时生成，退出连击 / 关闭时清空（下次送礼即新一批）。 */
    private var wireComboId: Long? = null
    // 在途送礼数
    internal var pendingSends = 0
    // 送礼结束后的余额对账
    private var reconcileJob: Job? = null
    /** 连击倒计时。 */
    private var comboJob: Job? = null
    /** 首开自动选中的页：选中后置 null，防止稍后刷新把用户选的礼物抹回。 */
    private var autoSelectPage: Int? = null
    // 上次记忆的礼物与收礼对象
    private var remembered: GiftPanelMemory.Choice? = null
    // 是否由用户主动关闭
    private var closedByUser = false
    /** 金币图标默认图（用于从体验币恢复）。 */
    private var goldBalanceIcon: Drawable? = null
    // Captured in initView from the combo bar's icon, so resetBalanceIcon can restore it after
    // experience mode swaps in the experience-coin image.
    private var goldComboBalanceIcon: Drawable? = null
    /** 当前处于体验币礼物选中态；与 [comboMode] 独立，决定余额显示与图标。 */
    private var experienceMode = false
    /** 体验币余额；null 表示还未成功拉取。 */
    private var experienceCoins: Long? = null
    /** 最近一次体验币拉取失败；失败后显示「重试」。 */
    private var experienceFailed = false
    /** 体验币余额拉取协程（可取消）。 */
    private var experienceJob: Job? = null
    /** 面板高度是否已开始上报给宿主（用于公屏底边避让）。 */
    private var panelRevealed = false
    /** 底边距已应用到的导航栏高度（px）；-1 表示尚未应用。 */
    private var appliedNavBarInset = -1

    // Read from the same slide-in animation resource, so the show listener waits exactly this long
    // before revealPanel reports the panel height.
    internal val enterAnimDuration: Long =
        AnimationUtils.loadAnimation(context, R.anim.anim_gift_slide_in).duration

    // Concatenates the user id with a zero-padded five-digit random number and parses the result:
    // user id 123 with random 42 gives 12300042. submitSend creates one per combo run and reuses
    // it until wireComboId is cleared.
    private fun newWireComboId(): Long =
        (MmkvAccountStore.userId.toString() + Random.nextInt(100_000).toString().padStart(5, '0')).toLong()

    // 打开面板时的账号与房间，用于判定充值入口是否仍有效
    private val triggerUserId: Long = MmkvAccountStore.userId
    // Captured once at construction; renderRechargeTrigger hides the recharge entry as soon as the
    // current room or account no longer matches these values.
    private val triggerRoomId: Long = CurrentRoomManager.roomId
    /** 当前充值入口类型，null 表示不显示。 */
    private var rechargeTrigger: GiftRechargeTrigger? = null
    /** 从 H5 充值页返回的跟踪状态：返回后补取余额。 */
    private var recharging = false
    /** 首充弹窗实例。 */
    private var firstRechargeDialog: FirstRechargeDialog? = null

    /**
     * 宿主 Activity 的生命周期，用于检测从 H5 充值页回来时的恢复事件。
     * 非 Activity 上下文不支持生命周期监听，置 null 跳过注册。
     */
    private val lifecycleOwner: LifecycleOwner? = context.findActivity() as? LifecycleOwner
    /**
     * 从 H5 充值页返回时，补取余额并刷新充值引导配置。
     */
    private val rechargeLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Runs on every resume of the host activity, but acts only after a COIN_SELLER click
            // set recharging, and only while the panel is still showing.
            if (recharging && isShowing) {
                // Cleared first, so later resumes do not fetch the balance again.
                recharging = false
                // The fetched balance goes through refreshCoins and updateCoins, so it is still
                // dropped while a send is in flight. In a room, new values of roomChatPopupConfig
                // reach renderRechargeTrigger through the collector started in initView.
                scope.launch { refreshCoins() }
                AppViewModel.instance.refreshRoomChatPopupConfig()
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater) = DialogGiftBinding.inflate(inflater)

    // The window is set up first, so gravity, dim and insets hold before the first frame.
    // Receivers, the amount list, the balance, click handlers and the selection hook come next.
    // Tabs, balance and recharge config then load asynchronously in scope.
    override fun initView() {
        applyWindow()
        // 低端机：使用纯色半透明背景
        if (DeviceTierManager.tier == DeviceTier.LITE) {
            // On the LITE tier the panel gets a flat 80%-black colour in place of its layout
            // background.
            binding.layoutPanel.setBackgroundColor(ContextCompat.getColor(context, com.fendavia.ui.R.color.black_80))
        }
        // 首开（无强制参数）读取上次选择；私聊 / 强制礼物不做记忆回填。
        val canRemember = chatPeer == null && defaultGiftId == 0L
        // Memory is read only when no chat peer and no forced gift id were passed. The snapshot
        // feeds initReceivers, initPager's starting tab and the first auto-selection, and is
        // cleared once a non-empty page has been auto-selected.
        if (canRemember) remembered = GiftPanelMemory.snapshot()
        // 收礼对象
        if (chatPeer != null) bindChatPeer(chatPeer) else initReceivers(receivers)
        // 数量列表
        renderAmountList()
        // 金币：初始显示加载占位动画，拉到真实余额后再定格。
        renderBalance()
        // 记录金币图标默认图，供体验币模式恢复。
        goldBalanceIcon = binding.ivCoinsIcon.drawable
        // Both default drawables must be saved before any experience gift is selected, because
        // applyExperienceIcon overwrites them.
        goldComboBalanceIcon = binding.ivComboCoinsIcon.drawable

        // In experience mode a tap only retries a failed fetch; otherwise it hands off to
        // onCoinsClick.
        binding.layoutCoins.onClick { onBalanceClick() }
        // 选择数量
        binding.layoutAmountBg.onClick { toggleAmountList() }
        // send checks the gift, the receivers and the balance before submitting; each failed check
        // shows a toast and stops.
        binding.tvSend.onClick { send() }

        // ─── 充值引导入口 ──────────────────────────────────────────────────
        binding.ivRechargeTrigger.onClick { onRechargeTriggerClick() }
        // ─── 生命周期监听：从 H5 充值页回来后取余额兜底 ────────────────────
        lifecycleOwner?.lifecycle?.addObserver(rechargeLifecycleObserver)

        // ─── 连击模式交互 ─────────────────────────────────────────────────
        // 点「发送 + 倒计时」→ 立即再送一次同规格礼物并重置 4 秒倒计时。
        binding.layoutCombo.setOnClickListener { sendComboAgain() }
        // 连击模式下点空白处 → 关闭面板。
        binding.root.onClick { if (comboMode) cancel() }
        // 点击礼物描述行收起面板。
        binding.layoutDescRow.onClick { cancel() }

        // 选择礼物联动
        selection.addRefresh {
            //关闭数量选择
            if (binding.layoutAmount.isVisible) closeAmountList()
            // The list is closed before re-rendering, so a list built for the old gift's options
            // never stays open. renderAmountList also resets amount if the new gift does not offer
            // it.
            renderAmountList()
            // 体验币礼物切换余额显示
            onGiftSelectionChanged()
            // Runs after the experience check, and its visibility follows the current combo state.
            renderGiftDescription()
        }

        setOnShowListener {
            // Waits for the slide-in animation before revealPanel, so the height reported to the
            // host is the settled panel and not a mid-animation frame. A dismiss during the wait
            // cancels it along with scope.
            scope.launch {
                delay(enterAnimDuration)
                revealPanel()
            }
        }

        // 面板高度可能变化，布局一变就重新上报高度，保证公屏底边贴着面板顶端。
        binding.root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            syncPanelHeight()
        }
        // Tabs and balance load side by side; loadTabs may dismiss the panel if there is no cache
        // and the request fails.
        scope.launch { loadTabs() }
        // refreshCoins shows the loading dots only while no balance is known, which includes a
        // constructor value of 0.
        scope.launch { refreshCoins() }
        // 房间内监听充值引导配置，私聊不需要。
        if (chatPeer == null && triggerRoomId > PRIVATE_CHAT_ROOM_ID) {
            // Each emission of the popup config re-evaluates the recharge entry; the collection
            // ends when dismiss cancels scope.
            scope.launch {
                AppViewModel.instance.roomChatPopupConfig.collect { renderRechargeTrigger() }
            }
        }
    }

    // ─── 状态渲染 ───────────────────────────────────────────────────────────

    /** 由宿主推送余额时刷新。 */
    fun updateCoins(coins: Long, timestamp: Long? = null) {
        // 送礼在途或对账中不接受推送 —— 让 /give 返回值独占余额，
        // 避免滞后的服务端广播把最后一次扣款抹回。
        if (pendingSends > 0 || reconcileJob?.isActive == true) return

        // 版本判定：带时间戳的实时推送只接受不早于已应用的时间戳
        if (timestamp != null) {
            // A push stamped earlier than the newest applied stamp, whether that stamp came from a
            // push or a /give reply, is dropped; equal stamps pass. A push without a timestamp
            // skips this check and is applied directly.
            if (timestamp < appliedBalanceTimestamp) {
                LogUtils.i("推送余额过旧丢弃 ts=$timestamp appliedTs=$appliedBalanceTimestamp balance=$coins", TAG)
                return
            }
            // Raising the stamp here also makes applyBalance drop later /give replies stamped
            // before this push.
            appliedBalanceTimestamp = timestamp
        }
        applyCoins(coins)
    }

    /** 应用余额。 */
    internal fun applyCoins(coins: Long) {
        // Shared by pushes, send replies, refreshCoins and reconcile. Once coins are known,
        // canAfford starts comparing gold prices against them.
        this.coins = coins
        coinsKnown = true
        // 清除加载状态
        coinsLoading = false
        // Rendering and the combo affordability check touch views, so they run only while showing;
        // the wallet sync below runs in every case.
        if (isShowing) {
            renderBalance()
            // A lower balance ends combo mode with a toast when the repeated request no longer
            // fits.
            exitComboModeIfUnaffordable()
        }
        // 同步给小窗口
        MiniWebViewFloatingManager.syncWallet(coins)
    }

    /** 金额未加载完成 true */
    private var coinsLoading = false

    /**
     * 渲染余额显示。
     *
     * - 普通礼物：加载中显示 1→5 个点的动画循环；加载完成后定格为真实余额。
     * - 经验礼物：拉取成功后显示体验币余额；未到前显示加载点；拉取失败显示「重试」。
     */
    private fun renderBalance() {
        // In normal mode the dots run only while refreshCoins is fetching with no known balance;
        // otherwise the gold balance is shown through toMoneyStyle.
        if (!experienceMode) {
            if (coinsLoading) startBalanceDots() else { stopBalanceDots(); setBalanceText(coins.toMoneyStyle()) }
            return
        }
        when {
            // Failure is checked before the cached value, so the user sees the retry text that
            // onBalanceClick responds to.
            experienceFailed -> { stopBalanceDots(); setBalanceText(binding.root.context.getString(com.fendavia.core.R.string.room_gift_balance_retry)) }
            experienceCoins != null -> { stopBalanceDots(); setBalanceText(experienceCoins!!.toMoneyStyle()) }
            else -> startBalanceDots()
        }
    }

    /** 统一写入两处余额文本（常规条 + 连击条）。 */
    private fun setBalanceText(text: String) {
        // Both bars are written together, so the normal and combo layouts always show the same
        // number.
        binding.tvCoins.text = text
        binding.tvComboCoins.text = text
    }

    /** 加载中占位动画协程。 */
    private var balanceDotsJob: Job? = null

    /** 余额加载占位动画：1→5 个点循环。已在循环中则不重复启动，避免在经验/普通间切换时抖动。 */
    private fun startBalanceDots() {
        // A second call while the loop is running returns here, leaving the running cycle and its
        // own counter untouched.
        if (balanceDotsJob?.isActive == true) return
        var n = 1
        setBalanceText(".".repeat(n))
        balanceDotsJob = scope.launch {
            while (isActive) {
                delay(BALANCE_DOTS_INTERVAL_MS)
                // The counter cycles 1,2,3,4,5,1…, so one full cycle shows five frames, one every
                // 280ms.
                n = if (n >= BALANCE_DOTS_MAX) 1 else n + 1
                setBalanceText(".".repeat(n))
            }
        }
    }

    // Cancels the loop; callers write the real text right after, otherwise the last dot frame
    // would stay on screen.
    private fun stopBalanceDots() {
        balanceDotsJob?.cancel()
        balanceDotsJob = null
    }

    /** 礼物选择变化：检测体验币礼物并切换金币显示。 */
    private fun onGiftSelectionChanged() {
        val gift = selection.gift
        // Only an experience gift switches the balance to experience coins. Any other selection,
        // including null, goes through exitExperienceMode, which returns early when already in
        // normal mode.
        if (gift?.isExperience == true) {
            enterExperienceMode()
        } else {
            exitExperienceMode()
        }
    }

    /** 渲染面板中当前所选礼物的描述行。 */
    private fun renderGiftDescription() {
        // A missing description becomes an empty string, so the blank check below treats it like a
        // blank one.
        val description = selection.gift?.des.orEmpty()
        binding.tvGiftDesc.text = description
        // Combo mode removes the row entirely because the panel is hidden; exitComboMode calls
        // this again to restore it.
        if (comboMode) {
            binding.tvGiftDesc.gone()
        } else if (description.isBlank()) {
            // 普通模式：无描述 → 占位透明，保持行高度不塌陷，避免面板跳动。
            binding.tvGiftDesc.invisible()
        } else {
            binding.tvGiftDesc.visible()
        }
    }

    /** 经验礼物入口。 */
    private fun enterExperienceMode() {
        // Set before rendering so renderBalance takes the experience branch. The more-arrow is
        // hidden because balance taps no longer open the host handler.
        experienceMode = true
        applyExperienceIcon()
        binding.ivCoinsMore.visibleOrGone(false)
        if (experienceCoins != null) {
            // 本次面板打开已拉过，直接显示缓存
            renderBalance()
        } else if (experienceFailed) {
            // 本次面板打开拉取失败，点余额才重试
            renderBalance()
        } else {
            // 首次进入体验币模式时拉取体验币余额。
            val inFlight = experienceJob?.isActive == true
            // A fetch still running from an earlier entry is left alone, so switching between
            // experience gifts does not restart it.
            if (!inFlight) loadExperienceBalance()
        }
    }

    /** 退出经验礼物模式（切换其它礼物）。 */
    private fun exitExperienceMode() {
        // Returns early so that selecting one normal gift after another does not reset icons and
        // re-render each time.
        if (!experienceMode) return
        experienceMode = false
        // Cancelling an unfinished fetch leaves experienceCoins null and experienceFailed false,
        // so the next entry starts a new fetch.
        experienceJob?.cancel()
        experienceJob = null
        // 停止可能正在跑的点点动画，由 renderBalance 按主币重新渲染
        stopBalanceDots()
        resetBalanceIcon()
        binding.ivCoinsMore.visibleOrGone(true)
        renderBalance()
    }

    /** 拉取体验币余额（失败置 [experienceFailed]，成功缓存至 [experienceCoins]）。 */
    private fun loadExperienceBalance() {
        // Replaces any earlier fetch and clears the cached state, so renderBalance below shows
        // loading dots until the result arrives.
        experienceJob?.cancel()
        experienceFailed = false
        experienceCoins = null
        renderBalance()
        experienceJob = scope.launch {
            when (val r = userRepository.getExperienceBalance()) {
                is ApiResult.Success -> {
                    // The value is cached even if the user has left experience mode meanwhile; it
                    // is drawn only while the mode is active.
                    experienceCoins = r.data
                    experienceFailed = false
                    if (experienceMode) renderBalance()
                }
                is ApiResult.Error -> {
                    // A failure turns the text into retry only in experience mode; canAfford still
                    // lets experience gifts through while the value is unknown.
                    experienceFailed = true
                    if (experienceMode) renderBalance()
                }
            }
        }
    }

    /** 点余额：普通模式走宿主回调；体验币拉取失败时重拉一次。 */
    private fun onBalanceClick() {
        // If the experience balance is loaded or still loading, the tap does nothing.
        if (experienceMode) { if (experienceFailed) loadExperienceBalance() }
        else onCoinsClick()
    }

    /** 应用体验币余额。 */
    internal fun updateExperienceCoins(balance: Long) {
        // Cancelling the fetch keeps a slower in-flight reply from replacing this newer value.
        experienceJob?.cancel()
        experienceJob = null
        experienceCoins = balance
        experienceFailed = false
        if (isShowing) {
            renderBalance()
            exitComboModeIfUnaffordable()
        }
    }

    /** 体验币模式切体验币图标，退出时恢复默认图标。 */
    private fun applyExperienceIcon() {
        // Both the normal and the combo icon switch, matching the text written by setBalanceText.
        binding.ivCoinsIcon.setImageResource(R.mipmap.ic_experience_coin_16)
        binding.ivComboCoinsIcon.setImageResource(R.mipmap.ic_experience_coin_16)
    }

    /** 恢复金币图标。 */
    private fun resetBalanceIcon() {
        // Nothing is restored when the drawable captured in initView was null.
        goldBalanceIcon?.let { binding.ivCoinsIcon.setImageDrawable(it) }
        goldComboBalanceIcon?.let { binding.ivComboCoinsIcon.setImageDrawable(it) }
    }

    /** 上次输出的充值入口判定日志，用于去重。 */
    private var lastRechargeTriggerLog: String? = null


    /** 刷新充值引导入口：仅房间内、且房间与账号未变化时按配置显示。 */
    internal fun renderRechargeTrigger() {
        // Reads the config's current value, not the emitted one, so checks at click time and at
        // collect time use the same source.
        val config = AppViewModel.instance.roomChatPopupConfig.value
        val eligible = chatPeer == null
                && CurrentRoomManager.roomId == triggerRoomId
                && triggerRoomId > PRIVATE_CHAT_ROOM_ID
                && MmkvAccountStore.userId == triggerUserId
        // A chat panel, a changed room or account, or a private-chat room id hides the entry
        // whatever the config says. Otherwise GiftRechargeTrigger.from picks an entry or null.
        rechargeTrigger = if (eligible) GiftRechargeTrigger.from(config) else null
        // 判定结果变化时记录一次，便于排查入口不显示
        val log = "礼物按钮 roomId=$triggerRoomId configReady=${config != null} " +
                "newLowBalanceUser=${config?.newLowBalanceUser} " +
                "lowBalancePaidUser=${config?.lowBalancePaidUser} button=${rechargeTrigger?.name ?: "HIDDEN"}"
        // Logs only when the computed line differs from the previous one, so repeated emissions
        // with the same outcome stay silent.
        if (log != lastRechargeTriggerLog) {
            LogUtils.d("充值引导---$log", "RoomPopupConfig")
            lastRechargeTriggerLog = log
        }

        binding.ivRechargeTrigger.visibleOrGone(rechargeTrigger != null)
        when (rechargeTrigger) {
            GiftRechargeTrigger.FIRST_RECHARGE -> binding.ivRechargeTrigger.setImageResource(R.mipmap.ic_gift_top_up_pack)
            GiftRechargeTrigger.COIN_SELLER -> binding.ivRechargeTrigger.setImageResource(R.mipmap.ic_gift_get_more_coins)
            null -> Unit
        }
    }

    /** 点击充值入口：首充弹窗，或跳转 H5 充值页。 */
    private fun onRechargeTriggerClick() {
        // Re-evaluated first, so a room or account change since the last render hides the entry
        // instead of opening recharge.
        renderRechargeTrigger() // 打开瞬间再评一次
        when (rechargeTrigger) {
            GiftRechargeTrigger.FIRST_RECHARGE -> {
                // 已打开则不重复弹出
                if (firstRechargeDialog?.isShowing == true) return
                // The instance is kept so that dismiss can close it together with the panel.
                firstRechargeDialog = FirstRechargeDialog(context).also { it.showSafely() }
            }
            GiftRechargeTrigger.COIN_SELLER -> {
                // 金币充值：打开 H5 充值页并定位到币商区域，返回后补取余额。
                val navigator = RouterManager.getService(IWebViewService::class.java) ?: return
                // Set before navigating, so the next activity resume fetches the balance again.
                recharging = true
                navigator.openWebView(context, H5Config.url("/recharge?scrollToSeller=1"), context.getString(com.fendavia.core.R.string.mine_recharge), true)
            }
            null -> Unit
        }
    }

    /**
     * 上报面板高度给宿主（用于公屏底边避让）。
     *
     * 仅普通模式、面板展开后上报。连击模式折叠为紧凑发送态，不上报。
     */
    private fun syncPanelHeight() {
        // Nothing is reported in combo mode or before reveal. A zero height, meaning the panel is
        // not laid out yet, is not reported either.
        if (comboMode || !panelRevealed) return
        // When bindingOrNull yields null the callback reports nothing.
        val panel = bindingOrNull?.layoutPanel ?: return
        val h = panel.height
        if (h > 0) onPanelShown(h)
    }

    /** 首次上报面板高度（仅一次）。 */
    internal fun revealPanel() {
        // Only the first call flips the flag; later height changes arrive through the layout
        // listener.
        if (panelRevealed) return
        panelRevealed = true
        syncPanelHeight()
    }

    /**
     * 连击按钮在屏幕上的中心位置（getLocationOnScreen），供特效定位。
     * 仅连击模式下有效；否则返回 null。
     */
    fun comboPoint(): Point? {
        // Returns null outside combo mode, when the panel is hidden, or before the button has a
        // size.
        if (!comboMode || !isShowing) return null
        val button = binding.layoutCombo
        if (button.width <= 0 || button.height <= 0) return null
        val loc = IntArray(2)
        button.getLocationOnScreen(loc)
        // Gives the button's centre in screen coordinates: a button at left 100, top 1800, sized
        // 80x60, yields (140, 1830).
        return Point(loc[0] + button.width / 2, loc[1] + button.height / 2)
    }

    // ─── 布局 ───────────────────────────────────────────────────────────────

    /**
     * 配置窗口（底部、透明、全宽、edge-to-edge），并处理底部导航栏避让。
     */
    private fun applyWindow() {
        // Without a window nothing is configured, including the inset listener.
        val win = window ?: return
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only private-chat panels dim the content behind them; in rooms the dim amount is zero.
        win.setDimAmount(if (chatPeer != null) CHAT_DIM_AMOUNT else 0f)
        win.setGravity(Gravity.BOTTOM)
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.Animation_Room_Gift)
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // Content is drawn edge-to-edge; the panel's own bottom padding from applyNavBarInset
        // keeps the controls above the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(win, false)
        // 禁止系统 inset 适配，底部 padding 负责避开导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the window is told to fit no inset types or sides, so the system
            // does not also pad or shrink it.
            win.attributes = win.attributes.also {
                it.fitInsetsTypes = 0
                it.fitInsetsSides = 0
                it.isFitInsetsIgnoringVisibility = true
            }
        }
        // Pre-apply the Activity's current nav-bar inset so the first frame already clears the navigation bar.
        context.findActivity()?.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
            ?.bottom
            ?.takeIf { it > 0 }
            ?.let { applyNavBarInset(it) }
        // Apply bottom padding whenever nav-bar insets become available / change.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { _, insets ->
            val navBar = insets
                .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom
            // Padding is reapplied only when the bar height changes, so repeated dispatches with
            // the same value do no layout work. The insets are returned unconsumed.
            if (navBar != appliedNavBarInset) applyNavBarInset(navBar)
            insets
        }
    }

    /** Apply navigation-bar clearance to the panel, the amount list and the combo group. */
    private fun applyNavBarInset(navBar: Int) {
        // Recorded so the inset listener can skip identical values. It starts at -1, so the first
        // value, even 0, is always applied.
        appliedNavBarInset = navBar
        // Example: with a 48px bar the panel's bottom padding is BOTTOM_PADDING_DP in pixels plus
        // 48, and the amount list and combo group move up by the same 48px.
        binding.layoutPanel.updatePadding(bottom = BOTTOM_PADDING_DP.dp2px() + navBar)
        // 数量列表与连击按钮组同样需避开导航栏。
        binding.layoutAmount.updateLayoutParams<FrameLayout.LayoutParams> {
            bottomMargin = AMOUNT_BOTTOM_MARGIN_DP.dp2px() + navBar
        }
        binding.layoutComboGroup.updateLayoutParams<FrameLayout.LayoutParams> {
            bottomMargin = COMBO_BOTTOM_MARGIN_DP.dp2px() + navBar
        }
    }

    // ─── 收礼对象 ─────────────────────────────────────────────────────────────

    /** 私聊模式：收礼人即私聊对象，显示名字 + 头像。 */
    private fun bindChatPeer(peer: GiftReceiver) {
        // The room receiver row is hidden; in chat mode send uses the peer directly and never
        // consults receiverAdapter.
        binding.layoutReceiverRow.gone()
        binding.layoutChatPeer.visible()
        binding.tvPeerName.text = peer.nickname ?: ""
        GlideUtils.load(binding.root.context, peer.avatar, binding.ivPeerAvatar)
    }

    // Sets up the horizontal receiver list and the all-mic toggle, then restores the remembered
    // selection or the default one.
    private fun initReceivers(receivers: List<GiftReceiver>) {
        binding.rvReceiver.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.rvReceiver.adapter = receiverAdapter
        // The all-mic button's look follows the adapter's state after every selection change.
        receiverAdapter.onSelectionChanged = { binding.allMic.renderAllButton(receiverAdapter.allMicSelected) }

        binding.allMic.ivIcon.setImageResource(R.drawable.ic_gift_all_mic)

        binding.allMic.root.onClick {
            receiverAdapter.toggleAllMic()
        }

        // The all-mic button appears only with two or more receivers.
        binding.allMic.root.visibleOrGone(receivers.size > 1)

        receiverAdapter.submit(receivers)
        val rememberedIds = remembered?.receiverIds.orEmpty()
        // 先试记忆选中，全不匹配才回落默认
        if (rememberedIds.isEmpty() || !receiverAdapter.selectByIds(rememberedIds)) {
            // Falls back to defaultReceiverId when there is no memory, or when selectByIds matches
            // none of the remembered ids in the current list.
            receiverAdapter.selectDefault(defaultReceiverId)
        }
    }

    // Selected state shows the ring and uses the selected circle colour and accent badge;
    // unselected hides the ring and uses the normal colours.
    private fun ItemGiftAllBinding.renderAllButton(selected: Boolean) {
        val ctx = root.context
        viewRing.visibleOrGone(selected)
        viewCircle.helper.setBackgroundColor(ContextCompat.getColor(ctx, if (selected) R.color.gift_all_circle_selected else R.color.gift_all_circle_normal))
        tvBadge.helper.setBackgroundColor(ContextCompat.getColor(ctx, if (selected) R.color.room_accent else R.color.gift_badge_normal))
    }

    // ─── Tab ────────────────────────────────────────────────────────────────

    private fun initTabs() {
        // Builds one tab view per GiftTab. The tabBindings index matches the tab index, which
        // renderTab relies on.
        val inflater = LayoutInflater.from(binding.root.context)
        tabs.forEachIndexed { index, tab ->
            val tabBinding = ItemGiftTabBinding.inflate(inflater, binding.layoutTab, false)
            tabBinding.root.text = tab.title
            // A tap only moves the pager; styling and loading follow from onPageSelected.
            tabBinding.root.onClick { binding.vpGift.currentItem = index }
            binding.layoutTab.addView(tabBinding.root)
            tabBindings.add(tabBinding)
        }
        // Styles tab 0 first; initPager restyles when it starts on a remembered tab.
        renderTab(selectedTab = 0)
    }

    // Builds the pager over the tab list, picks the starting tab, and starts loading that tab and
    // its neighbours.
    private fun initPager() {
        // The lucky-bag callback is passed only in rooms; in chat mode the adapter gets null.
        pageAdapter = GiftPageAdapter(tabs, selection, if (chatPeer == null) ::showLuckyBagDialog else null).also { adapter ->
            adapter.onPageMetricsChanged = { tabIndex, pageCount, currentPage ->
                if (binding.vpGift.currentItem == tabIndex) renderDots(pageCount, currentPage)
            }
        }
        // Keeps one page alive on each side of the current one, the same neighbours warmed from
        // cache.
        binding.vpGift.offscreenPageLimit = 1
        binding.vpGift.adapter = pageAdapter
        // 按上次记忆的 Tab 定位初始页。
        val initialTab = remembered
            ?.let { choice -> tabs.indexOfFirst { it.labelId == choice.tabLabelId } }
            ?.takeIf { it >= 0 }
            ?: 0
        // The pager starts at 0 and initTabs already styled tab 0, so only a non-zero remembered
        // tab needs the jump and the restyle.
        if (initialTab != 0) {
            binding.vpGift.setCurrentItem(initialTab, false)
            renderTab(initialTab)
        }
        binding.vpGift.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each page change restyles the tabs, refreshes the dots from the adapter's
                // metrics, and marks the page for auto-selection, so the first gift list loaded
                // for it picks a gift.
                renderTab(position)
                // 同步当前 Tab 的页码点。
                renderDots(pageAdapter.pageCount(position), pageAdapter.currentPage(position))
                autoSelectPage = position
                loadPage(position)
                warmAdjacentPages(position)
            }
        })
        // Marks the starting tab, so its first loaded list picks the remembered, default or first
        // gift.
        autoSelectPage = initialTab
        loadPage(initialTab)
        warmAdjacentPages(initialTab)
        renderDots(pageAdapter.pageCount(initialTab), pageAdapter.currentPage(initialTab))
    }

    /** 打开福袋弹窗。 */
    internal fun showLuckyBagDialog() {
        RoomLuckyBagDialog(context).showSafely()
    }

    /** 预热相邻页：只读缓存，不触发网络。 */
    private fun warmAdjacentPages(position: Int) {
        (position - 1..position + 1)
            .filter { it in tabs.indices && it != position }
            .forEach { index ->
                val tab = tabs[index]
                // For position 0 with three tabs only index 1 is warmed. Results go straight to
                // the adapter without touching selection, since updateSelection acts only on the
                // current page.
                scope.launch {
                    // Cache reads run on IO; a null result leaves the neighbour page untouched.
                    val cached = withContext(Dispatchers.IO) { warmCachedGifts(tab) }
                    cached?.let { pageAdapter.submit(index, it) }
                }
            }
    }

    // Cache steps of the page and tab loads; the work is in the lifted helpers beside this class.
    private suspend fun warmCachedGifts(tab: GiftTab) = cachedGiftsFor(tab)
    private suspend fun loadCachedGifts(tab: GiftTab) = cachedGiftsFor(tab)
    // loadPage skips the network when this returns false; when it returns true, releasePageGifts
    // follows unless the fetch succeeds.
    private suspend fun prefetchGifts(tab: GiftTab) = claimFetchFor(tab)
    // Called only with a successful result that differs from the cached list.
    private suspend fun refreshPageGifts(tab: GiftTab, result: ApiResult<List<GiftItem>>) = saveGiftsFor(tab, result)
    private suspend fun releasePageGifts(tab: GiftTab) = releaseFetchFor(tab)
    // storeTabs is used on the first uncached load and storeRefreshedTabs after a background
    // refresh; both write through saveTabsResult.
    private suspend fun storeTabs(result: ApiResult<List<GiftTab>>) = saveTabsResult(result)
    private suspend fun storeRefreshedTabs(result: ApiResult<List<GiftTab>>) = saveTabsResult(result)

    /** 加载某一页礼物：先读缓存，再按需请求网络。 */
    private fun loadPage(position: Int) {
        // Positions outside the tab list are ignored.
        val tab = tabs.getOrNull(position) ?: return
        scope.launch {
            // 先从缓存读取
            val cached = withContext(Dispatchers.IO) { loadCachedGifts(tab) }
            // Cached gifts render and update the selection before any network work, so the page is
            // usable before the network answers.
            if (cached != null) {
                pageAdapter.submit(position, cached)
                updateSelection(position, cached)
            }
            // 由缓存策略决定是否需要网络刷新
            if (!withContext(Dispatchers.IO) { prefetchGifts(tab) }) return@launch
            var fetched = false
            try {
                when (val r = requestGifts(tab)) {
                    is ApiResult.Success -> {
                        fetched = true
                        // An equal list skips both the cache write and the re-render, so a refresh
                        // that changes nothing leaves the selection alone.
                        if (r.data != cached) {
                            // 先写缓存再渲染
                            withContext(Dispatchers.IO) { refreshPageGifts(tab, r) }
                            pageAdapter.submit(position, r.data)
                            updateSelection(position, r.data)
                        }
                    }
                    is ApiResult.Error -> {
                        // Only an empty page gets an error toast; a page with cached gifts keeps
                        // them silently.
                        if (cached == null) binding.root.context.toast(r.message)
                        // 有缓存则静默保留数据
                    }
                }
            } finally {
                // Runs after an error, an exception or cancellation, for example when dismiss
                // cancels scope. NonCancellable lets this IO step finish even though the coroutine
                // was cancelled.
                if (!fetched) withContext(NonCancellable + Dispatchers.IO) { releasePageGifts(tab) }
            }
        }
    }

    /** 拉到/加载到礼物后刷新选中态。 */
    private fun updateSelection(position: Int, gifts: List<GiftItem>) {
        // Only the visible page may change the selection; loads for neighbours or for a page the
        // user has left are ignored.
        if (binding.vpGift.currentItem != position) return
        if (autoSelectPage == position) {
            // Auto-selection picks, in order, the remembered gift if the memory's tab is this tab
            // and the gift exists, then defaultGiftId, then the first gift. An empty list selects
            // null.
            selection.select(remembered?.let { choice ->
                    choice
                        .takeIf { it.tabLabelId == tabs.getOrNull(position)?.labelId }
                        ?.let { hit -> gifts.firstOrNull { it.giftId == hit.giftId } }
                } ?: gifts.firstOrNull { it.giftId == defaultGiftId } ?: gifts.firstOrNull(),
            )
            // Only a non-empty list ends auto-selection, so after an empty cached list the network
            // result can still pick a gift.
            if (gifts.isNotEmpty()) {
                autoSelectPage = null
                remembered = null
                pageAdapter.scrollToSelected(position)
            }
        } else {
            // Outside auto-selection the current gift is looked up again by id and backpack flag,
            // which keeps a backpack entry apart from a regular gift with the same id. If it is
            // gone, the first gift takes over.
            val selected = selection.gift ?: return
            selection.select(
                gifts.firstOrNull { it.giftId == selected.giftId && it.fromBackpack == selected.fromBackpack }
                    ?: gifts.firstOrNull(),
            )
        }
    }

    // Colours the selected tab white and bold and the others in the normal colour, then scrolls
    // the selected one to the start of the strip.
    private fun renderTab(selectedTab: Int) {
        val ctx = binding.root.context
        val selected = ContextCompat.getColor(ctx, R.color.white)
        val normal = ContextCompat.getColor(ctx, R.color.gift_tab_normal)
        // 更新各 Tab 的颜色 / 粗体样式
        tabBindings.forEachIndexed { i, b ->
            b.root.setTextColor(if (i == selectedTab) selected else normal)
            b.root.updateTypeFace(isBold = i == selectedTab)
        }
        // 滚动到选中 Tab
        val selectedView = binding.layoutTab.getChildAt(selectedTab)
        // Scrolls so the tab's left edge sits at the scroll view's start padding.
        selectedView?.let { binding.hsvTab.smoothScrollTo(it.left - binding.hsvTab.paddingStart, 0) }
    }

    // ─── 页码点 ──────────────────────────────────────────────────────────────

    private fun renderDots(pageCount: Int, currentPage: Int) {
        // Unchanged metrics return early, which avoids layout passes on repeated adapter
        // callbacks.
        if (pageCount == dotsPageCount && currentPage == dotsCurrentPage) return
        dotsPageCount = pageCount
        dotsCurrentPage = currentPage

        // A single page, or none, hides the dots.
        binding.layoutDots.visibleOrGone(pageCount > 1)

        // 数量可变 → 重建所有点；否则仅更新激活点样式。
        if (dotViews.size != pageCount) {
            // Dots are rebuilt only when the count changes; each is a plain View, DOT_SIZE_DP
            // square, with DOT_MARGIN_DP on each side.
            binding.layoutDots.removeAllViews()
            dotViews.clear()
            val sizePx = DOT_SIZE_DP.dp2px()
            val marginPx = DOT_MARGIN_DP.dp2px()
            repeat(pageCount) {
                val dot = View(binding.root.context)
                dot.layoutParams = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                    marginStart = marginPx
                    marginEnd = marginPx
                }
                binding.layoutDots.addView(dot)
                dotViews.add(dot)
            }
        }

        // 更新所有视图样式
        dotViews.forEachIndexed { i, dot ->
            val active = i == currentPage
            dot.setBackgroundResource(
                if (active) R.drawable.bg_gift_dot_active else R.drawable.bg_gift_dot_normal,
            )
            val lp = dot.layoutParams as LinearLayout.LayoutParams
            // Example with 3 pages on page 1: the widths are 4dp, 10dp and 4dp.
            lp.width = (if (active) DOT_ACTIVE_WIDTH_DP else DOT_SIZE_DP).dp2px()
            dot.requestLayout()
        }
    }

    // Renders the selected gift's amount options, largest first, and keeps the chosen amount among
    // them.
    private fun renderAmountList() {
        // 选项来自礼物本身，无礼物时回退为 1
        val options = selection.gift?.amountOptions ?: listOf(1)
        // Example: options [1, 10, 99] with amount 5 reset amount to 1; the list shows rows 99, 10
        // and 1, with dividers above the last two.
        if (amount !in options) amount = options.first()
        binding.tvAmount.text = "$amount"
        // 由大到小
        val rows = options.sortedDescending()
        // Views are rebuilt only when the sorted options differ, so switching between gifts with
        // the same options does not flicker.
        if (rows == amountRows) return
        amountRows = rows

        binding.layoutAmount.removeAllViews()
        val inflater = LayoutInflater.from(binding.root.context)
        rows.forEachIndexed { index, option ->
            val b = ItemGiftAmountBinding.inflate(inflater, binding.layoutAmount, false)
            b.tvOption.text = "$option"
            b.viewDivider.visibleOrGone(index > 0)
            // Each row captures its own option value.
            b.root.onClick { chooseAmount(option) }
            binding.layoutAmount.addView(b.root)
        }
    }

    /** 选择数量。 */
    private fun chooseAmount(option: Int) {
        // The amount takes effect at once; the 250ms fade out and back in is only visual.
        amount = option
        binding.tvAmount.text = "$option"
        closeAmountList()
        // 数量变化：文字淡出→淡入
        binding.tvAmount.animate().alpha(0.3f).setDuration(250).withEndAction {
            binding.tvAmount.animate().alpha(1f).setDuration(250).start()
        }.start()
    }

    /** 切换数量列表展开/收起，箭头同步旋转。 */
    private fun toggleAmountList() {
        // The arrow turns to -180° when opening and back to 0 in closeAmountList, each over 500ms.
        if (binding.layoutAmount.isVisible) closeAmountList()
        else {
            binding.layoutAmount.visible()
            binding.ivAmountArrow.animate().rotation(-180f).setDuration(500).start()
        }
    }

    private fun closeAmountList() {
        binding.layoutAmount.gone()
        binding.ivAmountArrow.animate().rotation(0f).setDuration(500).start()
    }

    /** 余额可覆盖该档（背包礼物无消耗，恒可承接）。 */
    private fun canAfford(gift: GiftItem, amount: Int): Boolean = when {
        // Backpack gifts always pass. Experience gifts compare price×amount with experienceCoins
        // and pass while that is unknown; gold gifts compare with coins and pass while coins are
        // unknown. Example: price 10, amount 99, coins 900 gives 990 > 900, so false.
        gift.fromBackpack -> true
        gift.isExperience -> {
            // 体验币未知（拉取中/失败）→ 放行，避免误拦；已知 → 按体验币比价。
            (experienceCoins?.let { gift.price.toLong() * amount <= it }) ?: true
        }
        else -> !coinsKnown || gift.price.toLong() * amount <= coins
    }

    // ─── 发送 ───────────────────────────────────────────────────────────────

    private fun send() {
        val ctx = binding.root.context
        // Checks run in order: a gift, then receivers, then balance; each failure shows a toast
        // and returns.
        val gift = selection.gift ?: return ctx.toast(com.fendavia.core.R.string.room_gift_no_gift)

        // 私聊收礼人固定，不走房内选择。
        val receiverList = chatPeer?.let { listOf(it) } ?: receiverAdapter.selectedReceivers().takeIf { receiverAdapter.hasSelection() } ?: return ctx.toast(com.fendavia.core.R.string.room_gift_no_receiver)
        // 余额不足时提示并中止。
        if (!canAfford(gift, amount)) return ctx.toast(com.fendavia.core.R.string.room_gift_not_enough)

        // The amount is fixed into the request, so later amount changes do not affect a combo's
        // repeats.
        val request = GiftSendRequest(gift = gift, receivers = receiverList, amount = amount)
        // 记住本次选择（私聊不记）。
        if (chatPeer == null) GiftPanelMemory.save(
            tabs.getOrNull(binding.vpGift.currentItem)?.labelId ?: 0L,
            gift.giftId,
            receiverList.map { it.userId },
        )
        // Submitted before the mode switch, so the request runs even when the panel dismisses
        // right after.
        submitSend(request)
        // Combo gifts keep the panel as a countdown button; other gifts dismiss at once while the
        // send goes on in sendScope.
        if (gift.isCombo) {
            // 进入连击模式：面板折叠为「发送 + 4 秒倒计时」。
            comboRequest = request
            enterComboMode()
        } else {
            // 非连击礼物：提交后关闭面板。
            dismissSafely()
        }
    }

    /** 折叠面板为连击发送态：4 秒倒计时，期间可反复点击再送。 */
    private fun enterComboMode() {
        // Set first, so syncPanelHeight and renderGiftDescription treat the panel as collapsed.
        comboMode = true
        binding.layoutPanel.gone()
        renderGiftDescription()
        binding.layoutAmount.gone()
        binding.layoutComboBalance.visible()
        binding.layoutCombo.visible()
        onComboEntered()
        bounceCombo()
        startComboCountDown()
    }

    /** 倒计时内点击：立即再送一次同规格礼物并重置倒计时。 */
    private fun sendComboAgain() {
        // Repeats the stored request; an unaffordable repeat ends combo mode with a toast instead
        // of sending.
        val request = comboRequest ?: return
        if (!canAfford(request.gift, request.amount)) {
            exitComboModeIfUnaffordable()
            return
        }
        bounceCombo() // 回弹动画
        submitSend(request)
        // Each tap restarts the full 4-second countdown.
        startComboCountDown()
    }

    /** 连击过程中余额不足 → 退出连击并提示；余额仍够则保持连击态。 */
    private fun exitComboModeIfUnaffordable() {
        val req = comboRequest ?: return
        // Does nothing outside combo mode or when no request is stored.
        if (comboMode && !canAfford(req.gift, req.amount)) {
            exitComboMode(reason = "余额不足", toast = true)
        }
    }

    /** 退出连击模式，恢复普通面板。 */
    private fun exitComboMode(reason: String, toast: Boolean) {
        // The early return makes repeated exits, from the local check and from a server error,
        // harmless.
        if (!comboMode) return
        LogUtils.i(
            "退出连击 reason=$reason giftId=${comboRequest?.gift?.giftId} " +
                "count=${comboRequest?.amount} coins=$coins known=$coinsKnown " +
                "experience=$experienceCoins ts=$appliedBalanceTimestamp",
            TAG,
        )
        comboMode = false
        comboJob?.cancel()
        comboJob = null
        comboRequest = null
        // Clearing the group key makes the next send start a new combo id.
        wireComboId = null
        binding.layoutCombo.gone()
        binding.layoutComboBalance.gone()
        binding.layoutPanel.visible()
        renderGiftDescription()
        // Server-driven exits pass toast=false because the send error already showed its message.
        if (toast) binding.root.context.toast(com.fendavia.core.R.string.room_gift_not_enough)
    }

    /**
     * 提交一次送礼：请求在 [sendScope] 中执行，面板关闭不中断；
     * 成功后按服务端余额更新，失败提示。
     *
     * 房间内送礼经 [ComboTracker] 累计本地连击数并携带奖池基准；私聊不参与。
     */
    private fun submitSend(send: GiftSendRequest) {
        // 房间内送礼：按礼物 + 送礼人 + 收礼人生成连击签名
        val roomSignature = if (chatPeer == null) {
            // Room sends get a combo signature from the gift id, the sender and the receiver ids.
            // In chat or without a tracker it stays null, and so do the local count and the pool
            // base.
            val myUserId = MmkvAccountStore.userId
            comboTracker?.signature(send.gift.giftId, myUserId, send.receivers.map { it.userId })
        } else null
        // 长连接分组键：连击期间复用，退出连击 / 关闭面板时清空。
        val comboId = wireComboId ?: newWireComboId().also { wireComboId = it }
        // 房间内本地累计连击数
        val localComboCount = if (roomSignature != null) comboTracker?.accumulateLocalCount(comboId, send.amount) else null
        // 奖池基准
        val comboTotal = roomSignature?.let { comboTracker?.winCoinsTotal(it) }

        // 构建请求体（私聊 / 房间）
        val body = when {
            // Chat sends use PRIVATE_CHAT_ROOM_ID and send the amount as comboCount. Room sends
            // use the current room id and the tracker's local count, which is null without a
            // tracker. Missing seat numbers become 0.
            chatPeer != null -> GiftGiveRequest(
                send.gift.giftId,
                send.amount,
                send.receivers.map { it.userId },
                send.receivers.map { it.seatNo ?: 0 },
                PRIVATE_CHAT_ROOM_ID,
                comboCount = send.amount.toLong(),
                comboId = comboId,
                backpackGift = send.gift.fromBackpack,
            )
            else -> GiftGiveRequest(
                send.gift.giftId,
                send.amount,
                send.receivers.map { it.userId },
                send.receivers.map { it.seatNo ?: 0 },
                CurrentRoomManager.roomId,
                comboCount = localComboCount?.toLong(),
                comboId = comboId,
                backpackGift = send.gift.fromBackpack,
            )
        }

        // 发送序列号
        val seq = ++sendSeq
        // pendingSends counts requests from launch to finally: the first one reports sending=true,
        // and the last one to finish reports false.
        sendScope.launch {
            // With Main.immediate on the main thread this increment happens before submitSend
            // returns, so updateCoins starts ignoring pushes right away.
            if (++pendingSends == 1) onSendingChanged(true)
            LogUtils.i(
                "送礼提交 giftId=${body.giftId} count=${body.count} roomId=${body.roomId} " +
                    "receivers=${body.anchorIds.size} combo=${body.comboCount} " +
                    "comboId=${body.comboId} backpack=${body.backpackGift}",
                TAG,
            )
            try {
                // comboTotal travels beside the body; it is null in chat or without a tracker.
                when (val r = repository.giveGift(body, comboTotal)) {
                    is ApiResult.Success -> {
                        // A balance in the reply goes through applyBalance with this send's seq
                        // and the message timestamp, routed to experience or gold coins by the
                        // gift type.
                        val resp = r.data
                        val msg = resp.giftGiveMessage
                        LogUtils.i(
                            "送礼成功 giftId=${body.giftId} count=${body.count} seq=$seq " +
                                "balance=${resp.balance ?: -1L} ts=${msg?.timestamp ?: -1L} " +
                                "comboId回显: 送=${body.comboId} 外层=${resp.comboId} 内层=${msg?.comboId}",
                            TAG,
                        )
                        // 服务端权威余额
                        resp.balance?.let { applyBalance(seq, msg?.timestamp, it, send.gift.isExperience) }
                        // 奖池总额以服务端为准
                        val serverTotal = msg?.comboTotal
                        // The server's pool total replaces the tracker's value only for room sends
                        // that carried a signature.
                        if (roomSignature != null && serverTotal != null) {
                            comboTracker?.setWinCoinsTotal(roomSignature, serverTotal)
                        }
                        // onSent gets the local combo count, or the plain amount when there is
                        // none (chat sends or no tracker).
                        onSent(send, resp, localComboCount ?: send.amount)
                    }
                    is ApiResult.Error -> {
                        LogUtils.w(
                            "送礼失败 giftId=${body.giftId} count=${body.count} " +
                                "code=${r.code} msg=${r.message}",
                            TAG,
                        )
                        // Every failure is shown; the insufficient-balance code also ends combo
                        // mode, without a second toast.
                        context.toast(r.message)
                        // 服务端余额不足 → 退出连击。
                        if (r.code == CODE_INSUFFICIENT_BALANCE) exitComboMode("服务端余额不足", toast = false)
                    }
                }
            } catch (e: Exception) {
                // Exceptions are only logged; the finally block still decrements pendingSends.
                LogUtils.e(
                    "送礼异常 giftId=${body.giftId} count=${body.count}",
                    e,
                    TAG,
                )
            } finally {
                // When the last in-flight send ends, the host is told and a balance reconcile
                // starts.
                if (--pendingSends == 0) {
                    onSendingChanged(false)
                    reconcileBalance()
                }
            }
        }
    }

    /**
     * 应用服务端返回的余额。
     *
     * 有时间戳按时间戳判定新旧；无时间戳按送礼序号排序。
     * 体验币走 [updateExperienceCoins]。
     */
    private fun applyBalance(seq: Long, timestamp: Long?, balance: Long, isExperience: Boolean) {
        // Example without timestamps: if seq 3's reply lands before seq 2's, appliedBalanceSeq
        // becomes 3 and seq 2's balance is dropped.
        if (timestamp != null) {
            // Stamped replies share appliedBalanceTimestamp with updateCoins, so they are also
            // ordered against pushed balances.
            if (timestamp < appliedBalanceTimestamp) {
                LogUtils.i(
                    "余额快照乱序丢弃 seq=$seq ts=$timestamp " +
                        "appliedTs=$appliedBalanceTimestamp balance=$balance",
                    TAG,
                )
                return
            }
            appliedBalanceTimestamp = timestamp
        } else {
            if (seq < appliedBalanceSeq) {
                LogUtils.i(
                    "余额回包乱序丢弃（无事务时间，按序号） seq=$seq " +
                        "applied=$appliedBalanceSeq balance=$balance",
                    TAG,
                )
                return
            }
        }
        // The seq advances on both branches, so a stamped reply also makes older unstamped replies
        // stale.
        appliedBalanceSeq = maxOf(appliedBalanceSeq, seq)
        if (isExperience) updateExperienceCoins(balance) else applyCoins(balance)
    }

    /**
     * 在途送礼全部结束后，向服务端拉取一次余额对账。
     */
    private fun reconcileBalance() {
        // A new reconcile replaces any older one; while it is active, updateCoins ignores pushes.
        reconcileJob?.cancel()
        // The mode at the moment the last send finished decides which balance is fetched, even if
        // the gift changes during retries.
        val isExperience = experienceMode
        reconcileJob = scope.launch {
            val seqAtStart = sendSeq
            // Up to three fetches, 300ms apart; only failures retry, and the first success ends
            // the loop.
            repeat(RECONCILE_MAX_ATTEMPTS) { attempt ->
                if (attempt > 0) delay(RECONCILE_RETRY_DELAY_MS)
                val result = if (isExperience) userRepository.getExperienceBalance() else userRepository.balance()
                // A success is discarded if any send started since reconcile began or is still
                // running.
                if (result is ApiResult.Success) {
                    // 对账期间又有新的送礼，结果作废
                    if (sendSeq != seqAtStart || pendingSends != 0) return@launch
                    if (isExperience) updateExperienceCoins(result.data) else applyCoins(result.data)
                    return@launch
                }
            }
        }
    }

    // ─── 倒计时 ────────────────────────────────────────────────────────────────

    /** 连击就绪 / 再点反馈：缩放回弹一下。 */
    private fun bounceCombo() {
        // Scales to 0.9 over 100ms and back to 1 over 100ms, on combo entry and on each repeat.
        binding.layoutCombo.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction {
            binding.layoutCombo.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }.start()
    }

    /** 4 秒倒计时圆环进度（支持重置），结束自动收起面板。 */
    private fun startComboCountDown() {
        // Cancelled first, so a repeat tap restarts the countdown and two countdowns never run at
        // once.
        comboJob?.cancel()
        comboJob = scope.launch {
            val tickMs = COMBO_RING_TICK_MS
            var elapsed = 0L
            while (elapsed < COMBO_COUNT_DOWN_MS) {
                // The fraction falls from 1 toward 0, and at 2000ms elapsed it is 0.5. With 33ms
                // steps the last drawn value comes at 3993ms (about 0.002), and the loop exits at
                // 4026ms.
                binding.viewComboCountDown.setFraction(1f - elapsed / COMBO_COUNT_DOWN_MS.toFloat())
                delay(tickMs)
                elapsed += tickMs
            }
            // Reaching the end closes the panel without marking a user close, so onUserClosed is
            // not called.
            dismissSafely()
        }
    }

    // ─── 生命周期 ─────────────────────────────────────────────────────────────

    override fun dismiss() {
        // Computed before any teardown because super.dismiss makes isShowing false.
        val userDismissed = isShowing && closedByUser
        firstRechargeDialog?.dismissSafely()
        firstRechargeDialog = null
        lifecycleOwner?.lifecycle?.removeObserver(rechargeLifecycleObserver)
        // Cancelling scope stops the countdown, loads, dots, experience fetch and reconcile. Sends
        // on sendScope continue and may still call applyCoins and onSent afterwards.
        scope.cancel()
        // sendScope 不随面板取消，保证已提交的送礼完成。
        wireComboId = null
        onPanelDismissed()
        super.dismiss()
        // 仅用户主动收起（cancel）才通知
        if (userDismissed) onUserClosed()
    }

    override val widthRatio: Float? = null

    // Back presses and outside touches reach cancel, and so do the combo blank-area and
    // description taps; the flag set here lets dismiss report onUserClosed.
    override fun cancel() {
        // 仅用户主动触发；dismissSafely 调用 dismiss 不经 cancel，不会误报
        if (isShowing) closedByUser = true
        super.cancel()
    }

    // ── Data 加载入口 ───────────────────────────────────────────────────────────

    /** 拉取最新余额并应用（首开与从充值页返回共用）。 */
    internal suspend fun refreshCoins() {
        // Dots appear only if no balance has been known yet; a known balance stays on screen
        // during the fetch.
        coinsLoading = !coinsKnown
        if (coinsLoading) renderBalance()
        // 仅当拉取期间无送礼时才应用，防止旧余额覆盖送礼结果。
        val seqAtStart = sendSeq
        when (val r = userRepository.balance()) {
            is ApiResult.Success -> {
                coinsLoading = false
                // The result is applied only if no send is pending and none started during the
                // fetch; otherwise only the loading display is cleared. updateCoins still drops it
                // while a reconcile runs.
                if (pendingSends == 0 && sendSeq == seqAtStart) updateCoins(r.data) else if (isShowing) renderBalance() }
            is ApiResult.Error -> { coinsLoading = false; if (isShowing) renderBalance() }
        }
    }

    /** 加载 Tab：缓存优先并后台刷新；无缓存时请求网络，失败则提示并关闭面板。 */
    private suspend fun loadTabs() {
        // With cached tabs the panel renders at once, and the network refresh only updates the
        // cache, so the tabs on screen are not rebuilt while the panel is open.
        val cached = withContext(Dispatchers.IO) { cachedTabs() }
        if (cached != null) {
            renderTabs(GiftMapper.withBackpackTab(cached, backpackTitle))
            // 缓存命中后后台刷新
            refreshTabs()
            return
        }

        // 无缓存的首次加载
        when (val result = requestLabels()) {
            is ApiResult.Success -> {
                withContext(Dispatchers.IO) { storeTabs(result) }
                val listResult = result.data
                val listTabWay = GiftMapper.withBackpackTab(listResult, backpackTitle)
                renderTabs(listTabWay)
            }
            is ApiResult.Error -> {
                binding.root.context.toast(result.message)
                // Without cached tabs a failed request leaves nothing to show, so the panel closes
                // after the toast.
                dismissSafely()
            }
        }
    }

    // initTabs appends one view per tab to the strip, and initPager creates pageAdapter, which
    // later page loads depend on.
    private fun renderTabs(readyTabs: List<GiftTab>) {
        tabs = readyTabs
        initTabs()
        initPager()
    }

    /** 拉取最新 Tab 并写入缓存。 */
    private suspend fun refreshTabs() {
        // Errors are ignored, and the cached tabs stay as they are.
        when (val fresh = requestLabels()) {
            is ApiResult.Success -> {
                withContext(Dispatchers.IO) { storeRefreshedTabs(fresh) }
            }
            is ApiResult.Error -> {
                // 刷新失败静默忽略
            }
        }
    }

    /** 请求 Tab 标签并映射 Domain 模型。 */
    private suspend fun requestLabels(): ApiResult<List<GiftTab>> =
        when (val raw = repository.giftLabels()) {
            is ApiResult.Success -> ApiResult.Success(GiftMapper.toTabs(raw.data))
            is ApiResult.Error -> raw
        }

    /** 请求某个 Tab 的礼物列表（背包 / 普通）。 */
    private suspend fun requestGifts(tab: GiftTab): ApiResult<List<GiftItem>> =
        if (tab.isBackpack)
            // Backpack and regular tabs use different endpoints and mappers; errors pass through
            // unchanged.
            when (val raw = repository.backpackGifts()) {
                is ApiResult.Success -> ApiResult.Success(GiftMapper.toBackpackGiftItems(raw.data))
                is ApiResult.Error -> raw
            }
        else
            when (val raw = repository.gifts(tab.labelId)) {
                is ApiResult.Success -> ApiResult.Success(GiftMapper.toGiftItems(raw.data))
                is ApiResult.Error -> raw
            }
}
