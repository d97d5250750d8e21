/*
 * Shows a bottom-anchored dialog with a coin balance, a free-coins entry, a banner, and a
 * scrollable row of game tabs above a four-column game grid. When the dialog is shown, load reads
 * cached categories and the hot pool, or fetches them. renderTabsFrom then builds the tabs, and
 * renderTabs picks a selection and calls selectTab. selectTab renders Recommended and Recent from
 * hotPool, or loads a category from cache and then from the API. All requests run in one scope,
 * which dismiss cancels along with the rotation animator. Choosing a game records it as recent,
 * then either exchanges a code to rewrite the url or passes the configured url straight to
 * onPlayClick.
 */
package com.fendavia.room.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogPlaylistBinding
import com.fendavia.chat.databinding.ItemPlaylistTabBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findLifecycleOwner
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.PlayProtocol
import com.fendavia.core.webview.WebViewDialog
import com.fendavia.data.banner.BannerClickHandler
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.room.adapter.PlaylistAdapter
import com.fendavia.room.data.local.PlayRecentPrefs
import com.fendavia.room.data.model.response.PlayCategoryResponse
import com.fendavia.room.data.model.response.PlayConfigResponse
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.PlaylistMapper
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.PlaylistTab
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.banner.CommonBannerBinder
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 玩法列表弹窗：顶部分组 tab + 4 列游戏网格。
 *
 * 数据由 [PlayRepository] 提供：分类 (tab 骨架) + 每分类游戏列表 + 热门池；"最近" 来自本地记录。点游戏分两支：
 *  - 小游 → 先换取 code，拼到配置里的 url 上再回调；
 *  - 其它 → 直接用配置里的 url 回调。
 */
class PlaylistDialog(
    context: Context,
    private val onPlayClick: (PlaylistItem) -> Unit = {},
) : BaseDialog<DialogPlaylistBinding>(context) {

    override val widthRatio: Float? = null

    /** 弹窗作用域：dismiss 时取消所有挂起请求。 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val repository = PlayRepository()
    private val userRepository = UserRepository()
    private val bannerRepository = BannerRepository()
    // The adapter reports taps through onPlayChosen, so every grid click goes through the recent
    // record and the protocol branch.
    private val adapter = PlaylistAdapter(::onPlayChosen)

    /** 由 [PlaylistMapper.buildTabs] 构建的分组 tab 模型，与 [tabBindings] 下标一一对应。 */
    private var tabs: List<PlaylistTab> = emptyList()

    /** 当前选中的 tab 下标；[UNSELECTED_TAB_INDEX] 表示尚未选中，[renderTabs] 会按默认规则落到推荐页。 */
    private var selectedTabIndex = UNSELECTED_TAB_INDEX

    /** 各 tab chip（title + 选中指示器）的 binding，与 [tabs] 需保持下标对齐。 */
    private val tabBindings = mutableListOf<ItemPlaylistTabBinding>()

    /** 热门池：「推荐」直接展示，「最近」由它本地过滤。 */
    internal var hotPool: List<PlayConfigResponse> = emptyList()

    /** 加载进行中置 true，结束时复位；供下拉刷新等再载入入口跳过重复触发。 */
    private var requesting = false

    /** 防抖：小游换票据期间置 true，结束时复位；防止并发重入开启多个 WebView。 */
    private var startingPlay = false

    /** 「免费领金币」背景的慢速旋转动画，dismiss 时取消。 */
    private var freeCoinsRotation: ObjectAnimator? = null

    override fun createBinding(inflater: LayoutInflater) =
        DialogPlaylistBinding.inflate(inflater)

    // The game list loads from the show listener rather than here because setLoading only acts
    // while isShowing is true. Before show, the spinner could never appear.
    override fun initView() {
        // Four spans per row; the adapter's spanSizeLookup decides how many of the four spans each
        // row occupies.
        val layoutManager = GridLayoutManager(binding.root.context, 4).apply {
            spanSizeLookup = adapter.spanSizeLookup
        }
        binding.rvPlay.layoutManager = layoutManager
        binding.rvPlay.adapter = adapter
        // With no item animator, the full list swaps on each tab switch appear without change
        // animations.
        binding.rvPlay.itemAnimator = null

        // 金币数 → 充值
        binding.layoutCoins.onClick { openRechargePage() }
        // 「免费领金币」：点击打开 H5 gameCoin 领取面板
        binding.ivFreeCoinsBg.onClick { openFreeCoinsPanel() }
        // A pull calls load, which only stops the refresh indicator if a load is already running.
        binding.refreshLayout.setOnRefreshListener { load() }
        startFreeCoinsRotation()

        applyWindow()

        // 余额、免费领金币红点与 Banner 并行加载；玩法列表在弹窗显示时加载
        scope.launch { refreshCoins() }
        scope.launch { refreshFreeCoinRewardFlag() }
        scope.launch { loadBanner() }
        // Each show triggers load. A show while a load is still running just clears the refresh
        // indicator.
        setOnShowListener { load() }
    }

    /** tab 选中：推荐/最近用本地热门池，分类 tab 先读缓存再拉列表。 */
    private fun selectTab(index: Int) {
        // Out-of-range indices are ignored, including UNSELECTED_TAB_INDEX and any index when tabs
        // is empty.
        if (index !in tabs.indices) return
        selectedTabIndex = index
        // Chips are repainted before any data arrives, so the selection changes visually at once.
        paintTabState(index)

        val tab = tabs[index]
        val categoryId = tab.categoryId
        // A null categoryId marks the Recent and Recommended tabs. These render synchronously from
        // hotPool with no request.
        if (categoryId == null) {
            // 推荐/最近：复用本地热门池
            renderRows(tab, playsForFeatured(tab))
            return
        }
        // A tab switch during an await below makes this category no longer the one shown.
        fun stillSelected() = tabs.getOrNull(selectedTabIndex)?.categoryId == categoryId
        // Each tap starts its own coroutine and earlier ones keep running, so every render below
        // is guarded by stillSelected.
        scope.launch {
            // 先读本地缓存秒开
            val cached = withContext(Dispatchers.IO) { readCachedCategoryPlays(categoryId) }
            // If the user switched tabs during the cache read, neither the rows nor the spinner
            // are touched. A spinner only shows when nothing could be displayed.
            if (cached != null && stillSelected()) renderRows(tab, cached)
            else if (cached == null) setLoading(true)  // 无缓存才摇圈，免得等响应期间空白

            // 再走 API 刷新，结果有变化时写回缓存
            when (val res = repository.categoryPlays(categoryId)) {
                is ApiResult.Success -> {
                    // A null cache never equals a successful list, so a first fetch is always
                    // written back.
                    if (res.data != cached) {
                        withContext(Dispatchers.IO) { updateCategoryPlays(categoryId, res) }
                    }
                    // Renders only while this category is still selected, and only if nothing was
                    // shown yet or the data changed. An identical response therefore does not
                    // resubmit the list.
                    if (stillSelected() && (cached == null || res.data != cached)) {
                            renderRows(tab, res.data)
                    }
                }

                is ApiResult.Error -> if (cached == null) context.toast(res.message)
            }
            // Runs after both branches, including the cached path where no spinner was started.
            // setLoading ignores it once the dialog is hidden.
            setLoading(false)
        }
    }

    /** 把 [tab] 下的 [plays] 按行/排版塞进 adapter。 */
    private fun renderRows(tab: PlaylistTab, plays: List<PlayConfigResponse>) {
        adapter.submitList(PlaylistMapper.toRows(tab, plays))
    }

    /** 刷新金币余额。 */
    private suspend fun refreshCoins() {
        // An error result or null data returns early and leaves the previous balance text in
        // place.
        val gold = (userRepository.balance() as? ApiResult.Success)?.data ?: return
        // The isShowing check keeps a late response from writing into a dialog that is no longer
        // visible.
        if (isShowing) binding.tvCoins.text = gold.toMoneyStyle()
    }

    /**
     * 免费领金币红点标记：true 显示 ivFreeCoinsRedDot。打开 `/gameCoin` 面板后隐藏。
     */
    private suspend fun refreshFreeCoinRewardFlag() {
        // On error the red dot keeps whatever visibility the layout gave it.
        val unclaimed = (repository.freeCoinRewardFlag() as? ApiResult.Success)?.data ?: return
        if (isShowing) binding.ivFreeCoinsRedDot.visibility = if (unclaimed) View.VISIBLE else View.GONE
    }

    /** 充值入口：经 [IWebViewService] 跳充值 H5。 */
    private fun openRechargePage() {
        // Without the router service nothing happens and the dialog stays open. Otherwise the
        // dialog closes before the recharge page opens.
        val webViewService = RouterManager.getService(IWebViewService::class.java) ?: return
        dismiss()
        webViewService.openWebView(
            context,
            H5Config.url("/recharge"),
            context.getString(com.fendavia.core.R.string.mine_recharge),
            true,
        )
    }

    /** 加载 Banner 并交给公共绑定器；请求失败则隐藏。 */
    private suspend fun loadBanner() {
        when (val res = bannerRepository.getBanners(6)) {
            is ApiResult.Success -> {
                // With no lifecycle owner on the context chain, the banner is neither bound nor
                // hidden.
                val lifecycleOwner = context.findLifecycleOwner() ?: return
                CommonBannerBinder.bind(
                    banner = binding.banner,
                    pages = res.data,
                    lifecycleOwner = lifecycleOwner,
                    onBannerClick = ::onBannerClick,
                    cornerDp = BANNER_CORNER_DP,
                )
            }

            is ApiResult.Error -> binding.banner.visibility = View.GONE
        }
    }

    /** 点击 Banner：交给 [BannerClickHandler] 处理。 */
    internal fun onBannerClick(page: BannerItem) {
        BannerClickHandler.handle(context, page)
    }

    /** 从 context 链上拿宿主 [FragmentActivity]（WebViewDialog 的 show 需要 FragmentManager）。 */
    private fun findHostActivity(): FragmentActivity? {
        // Unwraps ContextWrapper.baseContext step by step until a FragmentActivity is found. It
        // returns null when the chain ends at a non-wrapper context.
        var ctx: Context? = context
        while (ctx != null) {
            if (ctx is FragmentActivity) return ctx
            ctx = (ctx as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** 选中某个游戏：小游换票据、其它直接用配置 url。 */
    internal fun onPlayChosen(play: PlaylistItem) {
        // Recorded before branching, so a game counts as recent even if the code exchange later
        // fails.
        PlayRecentPrefs.record(play.playId)

        when (play.protocol) {
            PlayProtocol.XIAOYOU -> {
                // 换票据期间防止多次点击开启多个 WebView
                if (startingPlay) return
                // The flag is set synchronously before launch, so a second tap arriving before the
                // response returns at the check above.
                startingPlay = true
                scope.launch {
                    when (val res = repository.xiaoyouCode()) {
                        is ApiResult.Success -> {
                            // Cleared on success and on error alike, so a later tap can retry.
                            startingPlay = false
                            // The configured url gains the current room id and the exchanged code.
                            // The original item passed in keeps its configured url.
                            val url = PlaylistMapper.withXiaoyouPlatParams(
                                url = play.url,
                                platRoomId = CurrentRoomManager.roomId,
                                platAuthCode = res.data,
                            )
                            logPlayUrl("有戏---小游起玩法 playId=${play.playId} code=${res.data}", url)
                            dismiss()
                            // The dialog closes first, then the caller receives a copy of the item
                            // carrying the rewritten url.
                            onPlayClick(play.copy(url = url))
                        }

                        is ApiResult.Error -> {
                            startingPlay = false
                            context.toast(res.message)
                        }
                    }
                }
            }

            else -> {
                // Non-XIAOYOU protocols need no request and hand the item over unchanged.
                logPlayUrl("有戏---起玩法 playId=${play.playId} protocol=${play.protocol}", play.url)
                dismiss()
                onPlayClick(play)
            }
        }
    }

    /**
     * 对可能超长的 URL 按 [MAX_LOG_LENGTH] 分段打印；多段时带 `part=i/n` 标记，使用同一 tag。
     */
    private fun logPlayUrl(prefix: String, url: String) {
        val size = MAX_LOG_LENGTH
        // Example: an 8000-character url splits into 3500, 3500 and 1000 characters, logged with
        // part=1/3, part=2/3 and part=3/3. An empty url yields no chunks, so nothing is logged.
        val parts = url.chunked(size)
        parts.forEachIndexed { idx, part ->
            val tag = if (parts.size > 1) " part=${idx + 1}/${parts.size}" else ""
            LogUtils.d("$prefix$tag url=$part", PLAY_LOG_TAG)
        }
    }

    /**
     * 打开 [WebViewDialog]，承载 H5 免费领金币面板。
     * 高度取屏高 × [FREE_COINS_HEIGHT_FRACTION] 减去导航栏高度；URL 由 [H5Config.url] 拼出。
     */
    private fun openFreeCoinsPanel() {
        // The dot is hidden before the host lookup, so it disappears even if no FragmentActivity
        // is found and no panel opens.
        binding.ivFreeCoinsRedDot.visibility = View.GONE // 打开面板后视为已查看
        val host = findHostActivity() ?: return
        // Example: on a 2400 px screen the panel is 1680 px tall, minus the navigation bar height.
        val dialog = WebViewDialog.newInstance(
            url = H5Config.url("/gameCoin"),
            heightPx = (context.resources.displayMetrics.heightPixels * FREE_COINS_HEIGHT_FRACTION).toInt() - WebViewDialog.navigationBarHeight(binding.root),
        )
        dialog.show(host.supportFragmentManager)
    }

    /** 启/重启"免费领金币"背景的慢速持续旋转（单向 360°/[FREE_COINS_ROTATION_MS]）。 */
    private fun startFreeCoinsRotation() {
        // The previous animator is cancelled first, so calling this twice never runs two rotations
        // on one view.
        freeCoinsRotation?.cancel()
        freeCoinsRotation = ObjectAnimator.ofFloat(binding.ivFreeCoinsBg, View.ROTATION, 0f, 360f).apply {
            duration = FREE_COINS_ROTATION_MS
            interpolator = LinearInterpolator()
            // A linear interpolator with infinite RESTART repeats gives an unbroken,
            // constant-speed spin from 0° to 360°.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    /** 选中态视觉：选中 tab 文字加大/加粗/白色 + 显示指示器；未选中灰色 + 指示器透明占位。 */
    private fun paintTabState(index: Int) {
        val ctx = binding.root.context
        val selectedColor = ContextCompat.getColor(ctx, R.color.white)
        val normalColor = ContextCompat.getColor(ctx, R.color.color_99FFFFFF)
        // Every chip is restyled on each call, so only the chip at index looks selected. An index
        // outside tabBindings leaves all chips unselected.
        tabBindings.forEachIndexed { i, tabBinding ->
            val selected = i == index
            tabBinding.tvTab.setTextColor(if (selected) selectedColor else normalColor)
            tabBinding.tvTab.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (selected) 16f else 14f,
            )
            tabBinding.tvTab.updateTypeFace(isBold = selected)
            // INVISIBLE instead of GONE keeps the indicator's space, so chip heights do not jump
            // between states.
            tabBinding.viewIndicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
        // 把选中 tab 滚到可见区域左侧
        val child = binding.layoutTab.getChildAt(index)
        if (child != null) {
            // Subtracting paddingStart lines the chip's left edge up with the padded start of the
            // scroll area.
            val target = child.left - binding.hsvTab.paddingStart
            binding.hsvTab.smoothScrollTo(target, 0)
        }
    }

    /** 加载 tab 与游戏：有本地缓存先展示再后台刷新，否则走 API。弹窗显示与下拉刷新时调用。 */
    private fun load() {
        if (requesting) { // 请求进行中直接结束下拉刷新
            binding.refreshLayout.isRefreshing = false
            return
        }
        requesting = true
        // Read before any suspension. On a pull the indicator is already refreshing, which
        // suppresses the spinner below.
        val byPull = binding.refreshLayout.isRefreshing // 下拉刷新不显示小菊花
        scope.launch {
            try {
                val cachedCats = withContext(Dispatchers.IO) { readCachedCategories() }
                // The cached path renders at once and then awaits refreshBackground inside this
                // same try. requesting therefore stays true, and finally runs only after the
                // background refresh ends.
                if (cachedCats != null) { // 读取本地缓存分类信息
                    // A missing hot pool cache becomes an empty list, so Recommended and Recent
                    // show nothing until refreshBackground finds data.
                    hotPool = withContext(Dispatchers.IO) { readCachedHotPool() } ?: emptyList()
                    renderTabsFrom(cachedCats)  // 有本地缓存直接秒开
                    refreshBackground()
                    return@launch
                }

                if (!byPull) setLoading(true)  // 下拉刷新时不显示加载动画

                // 1. 分类（拼 tab 骨架）
                val response = repository.playCategories()
                // The categories are cached before the hot pool is fetched. A failed hot pool
                // still renders the tabs, with Recommended and Recent empty.
                if (response is ApiResult.Success) {
                    withContext(Dispatchers.IO) { cacheCategories(response) }
                    // 2. 热门池（供「推荐 / 最近」tab 用，本地过滤）
                    val hotPool = repository.hotPool()
                    // The local val shadows the property, hence the qualified this@PlaylistDialog
                    // on assignment.
                    this@PlaylistDialog.hotPool = if (hotPool is ApiResult.Success) hotPool.data else emptyList()
                    withContext(Dispatchers.IO) { cacheHotPool(this@PlaylistDialog) }
                    // 3. 渲染 tab，默认选中推荐 tab
                    renderTabsFrom(response.data)
                } else if (response is ApiResult.Error) {
                    // On failure the tabs shown so far are kept, and the finally block still stops
                    // both loading indicators.
                    context.toast(response.message)
                }
            } finally { // 结束请求
                // These run on success, error and cancellation alike, so requesting can never stay
                // stuck at true.
                requesting = false
                setLoading(false)
                if (isShowing) binding.refreshLayout.isRefreshing = false
            }
        }
    }

    /** 后台刷新分类与热门池缓存；热门池有变化且当前为推荐/最近 tab 时重新渲染。 */
    private suspend fun refreshBackground() {
        val res = repository.playCategories()
        if (res is ApiResult.Success) {
            // Only the categories cache is refreshed here. The tabs already on screen are not
            // rebuilt from the new categories.
            withContext(Dispatchers.IO) { refreshCategoriesCache(res) }
        }

        val hotPool = repository.hotPool()
        // An unchanged pool returns before any cache write or render, as does a failed request.
        if (hotPool !is ApiResult.Success || hotPool.data == this.hotPool) return // 未更新

        this.hotPool = hotPool.data
        withContext(Dispatchers.IO) { refreshHotPoolCache(hotPool) }
        // 推荐/最近 tab 正在显示时，热门池变动需刷新界面
        val tab = tabs.getOrNull(selectedTabIndex)
        // Category tabs are left alone; only a featured tab re-derives its rows from the new pool.
        if (tab != null && tab.categoryId == null)
            renderRows(tab, playsForFeatured(tab))
    }

    /** 由分类骨架加「最近」「推荐」标题拼出 tab 并渲染。 */
    private fun renderTabsFrom(categories: List<PlayCategoryResponse>) {
        // The recent and hot titles come from string resources, and the mapper places them around
        // the category tabs.
        val ctx = context
        renderTabs(
            PlaylistMapper.buildTabs(
                categories = categories,
                recentTitle = ctx.getString(com.fendavia.core.R.string.room_playlist_tab_recent),
                hotFallbackTitle = ctx.getString(com.fendavia.core.R.string.room_playlist_tab_hot),
            ),
        )
    }

    /**
     * 推荐/最近 tab 的游戏，纯本地、无 api：
     *  - 推荐：热门池全量
     *  - 最近：热门池按本地最近记录过滤
     */
    private fun playsForFeatured(tab: PlaylistTab): List<PlayConfigResponse> =
        if (tab.isRecent) PlaylistMapper.recentFrom(hotPool, PlayRecentPrefs.ids()) else hotPool

    /** 按 [newTabs] 重建顶部 tab 行并应用选中态：默认选中"推荐"（[PlaylistTab.isFeatured] && !isRecent），找不到落 0；保留原索引，列表变短则截断到末位。 */
    private fun renderTabs(newTabs: List<PlaylistTab>) {
        tabs = newTabs
        // Views and bindings are cleared together so tabBindings stays index-aligned with tabs and
        // the layout children.
        binding.layoutTab.removeAllViews()
        tabBindings.clear()
        val inflater = LayoutInflater.from(binding.root.context)
        newTabs.forEachIndexed { index, tab ->
            val tabBinding = ItemPlaylistTabBinding.inflate(inflater, binding.layoutTab, false)
            tabBinding.tvTab.text = tab.title
            // Each click listener captures its position in this build, which matches the index
            // into the new tabs list.
            tabBinding.root.onClick { selectTab(index) }
            binding.layoutTab.addView(tabBinding.root)
            tabBindings += tabBinding
        }

        // 尚没有选中 tab 时默认落到"推荐"；否则按原位置维持选中态。
        selectedTabIndex = when {
            // Example: tabs [Recent, Recommended, Games] give indexOfFirst = 1. With no featured
            // tab, the result -1 is raised to 0.
            selectedTabIndex < 0 -> newTabs
                .indexOfFirst { it.isFeatured && !it.isRecent }
                .coerceAtLeast(0)
            else -> selectedTabIndex.coerceIn(0, (newTabs.size - 1).coerceAtLeast(0))
        }
        // Example for an existing selection: index 5 with three new tabs becomes 2. An empty list
        // gives 0, and selectTab then returns at once.
        selectTab(selectedTabIndex)
    }

    private fun setLoading(show: Boolean) {
        if (!isShowing) return
        binding.progressLoading.visibleOrGone(show)
    }

    /** 窗口透明底居下 + 高度撑到 0.7 屏高 + 接管 inset 给系统 nav 让位。 */
    private fun applyWindow() {
        val window = window ?: return
        window.apply {
            // A fully transparent background and zero dim leave only the dialog's own layout
            // visible, with no shade over the room.
            setBackgroundDrawable(ColorDrawable(0))
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            val screenHeight = this@PlaylistDialog.context.resources.displayMetrics.heightPixels
            // Width fills the screen and height is 70% of it; for example, a 2400 px screen gives
            // 1680 px.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, (screenHeight * 0.7).toInt())
            setWindowAnimations(R.style.Animation_Room_Play)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // The window draws under the system bars. On R and later, the fit-insets fields are
            // cleared so the system does not shrink the window, and the list pads itself instead.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    fitInsetsTypes = 0
                    fitInsetsSides = 0
                    isFitInsetsIgnoringVisibility = true
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.rvPlay) { v, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The bottom padding is rebuilt from the constant plus the navigation bar height each
            // time, so repeated inset dispatches do not accumulate.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, BOTTOM_PADDING_DP.dp2px() + navBottom)
            // Insets are returned unconsumed so other views in the hierarchy still receive them.
            insets
        }
    }

    override fun dismiss() {
        // Cancelling the scope first keeps suspended requests from resuming against this dialog
        // after it closes.
        scope.cancel()
        freeCoinsRotation?.cancel()
        freeCoinsRotation = null
        super.dismiss()
    }

    // All constants are private to this dialog. UNSELECTED_TAB_INDEX is negative, so renderTabs
    // takes its selectedTabIndex < 0 branch and picks the featured tab.
    private companion object {
        /** 免费领金币面板高度占屏高比例。 */
        const val FREE_COINS_HEIGHT_FRACTION = 0.7f

        /** tab 模型与 binding 列表尚未选中任何 tab 时使用的哨兵下标。 */
        const val UNSELECTED_TAB_INDEX = -1

        /** Banner 通栏图圆角（dp）。 */
        const val BANNER_CORNER_DP = 10f

        /** 单条日志中 URL 段的长度上限，超出按此长度分段。 */
        const val MAX_LOG_LENGTH = 3500

        /** 玩法弹窗相关日志 tag（玩法 logcat 过滤用）。 */
        const val PLAY_LOG_TAG = "引导-游戏"

        /** RecyclerView 底部额外 padding（dp），叠加系统 nav 高度后留一段呼吸空间。 */
        const val BOTTOM_PADDING_DP = 20

        /** 免费领金币背景旋转一圈的时长（ms）。 */
        const val FREE_COINS_ROTATION_MS = 3000L
    }
}
