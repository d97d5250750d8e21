/*
 * Shows the signed-in user's own page: a profile header with avatar, frame, VIP, levels, relation
 * counts and balances, a grid of gated menu entries, a fixed list of further entries, a banner and
 * pull-to-refresh. initView wires clicks that open native pages through RouterManager or H5 pages
 * through IWebViewService, and subscribes to two MyEvent keys. observeData collects view model
 * flows while the view is STARTED; each header emission rebinds the header and re-renders the
 * menu, because menu visibility reads viewModel.header.value. The header is re-requested on
 * resume, when the fragment is unhidden, when the VIP page returns, and on a refresh event, while
 * balance and isAnchor cache values from the last bound header for later clicks.
 */
package com.fendavia.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.FragmentMineBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.core.model.AvatarFrameChanged
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.banner.BannerItem
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.main.mine.adapter.MineMenuAdapter
import com.fendavia.main.mine.adapter.MineMoreAdapter
import com.fendavia.main.mine.model.MineBalanceFormatter
import com.fendavia.main.mine.model.MineHeaderUi
import com.fendavia.main.mine.model.MineMenuItem
import com.fendavia.main.mine.viewmodel.MineViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.banner.CommonBannerBinder
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

class MineFragment : BaseFragment<FragmentMineBinding>() {

    val viewModel: MineViewModel by viewModels()
    /**
     * Starts empty and is filled by renderMenu with the visible subset of MENU_ITEMS; every click
     * goes through openMenuItem, which checks visibility again.
     */
    private val menuAdapter = MineMenuAdapter(emptyList()) { openMenuItem(it) }
    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created, as
     * the Activity Result API requires; the header is refreshed on return whatever result the VIP
     * page sets.
     */
    private val vipPageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.refreshHeader()
    }

    /**
     * Coins from the last bound header, 0 until bindHeader runs; it is read when the recharge page
     * is opened.
     */
    private var balance: Long = 0L

    /** 记录是否主播，決定 Center 按鈕的行為 */
    private var isAnchor: Boolean = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, container, false)
    }

    override fun provideViewModel(): MineViewModel = viewModel

    override fun initView() {
        // User id and avatar are read at click time, so the latest stored values are passed.
        val openProfile = { ProfileLauncher.open(requireContext(), MmkvAccountStore.userId, MmkvAccountStore.avatarUrlFlow.value) }
        binding.ivArrow.onClick { openProfile() }
        // With 1200 coins bound, this opens "/recharge?balance=1200".
        binding.ivCoinsBg.onClick { openH5("/recharge?balance=$balance", com.fendavia.core.R.string.mine_recharge) }
        binding.ivGemBg.onClick { viewModel.openCoinWithdraw() }
        binding.clickLevel.onClick { openH5("/mylevel", com.fendavia.core.R.string.mine_level) }
        binding.clickStore.onClick { RouterManager.navigate(requireContext(), "/main/decoration_store") }
        binding.clickBadge.onClick { openH5("/badge", com.fendavia.core.R.string.mine_badge) }
        binding.clickRewards.onClick { openH5("/task", com.fendavia.core.R.string.mine_rewards) }
        binding.ivGetVip.onClick {
            val userId = MmkvAccountStore.userId
            // Without a positive user id the click does nothing.
            if (userId <= 0L) return@onClick
            // Falls back to level 0 while no header has been loaded.
            val vipLevel = viewModel.header.value?.vipLevel ?: 0
            // Without a web view service, the toastEntry message with the VIP label is shown
            // instead.
            val service = RouterManager.getService(IWebViewService::class.java)
                ?: return@onClick toastEntry(com.fendavia.core.R.string.mine_vip)
            // Opened through the result launcher rather than openH5, so returning from the page
            // refreshes the header; unlike openH5, fullscreen is false here.
            vipPageLauncher.launch(
                service.createWebViewIntent(
                    context = requireContext(),
                    url = H5Config.url("/vip?userId=$userId&vipLevel=$vipLevel"),
                    title = getString(com.fendavia.core.R.string.mine_vip),
                    fullscreen = false
                )
            )
        }
        binding.tvVerifyNow.onClick { openFaceAuth() }
        // Tabs 0, 1 and 2 are friends, following and followers; each count and its label open the
        // same tab.
        binding.tvFriendsCount.onClick { openRelationList(0) }   // 好友
        binding.tvFriendsLabel.onClick { openRelationList(0) }
        binding.tvFollowingCount.onClick { openRelationList(1) }  // 关注
        binding.tvFollowingLabel.onClick { openRelationList(1) }
        binding.tvFollowersCount.onClick { openRelationList(2) }  // 粉丝
        binding.tvFollowersLabel.onClick { openRelationList(2) }

        // 构建后选单
        binding.rvMineMenu.layoutManager = GridLayoutManager(requireContext(), MENU_SPAN_COUNT)
        binding.rvMineMenu.adapter = menuAdapter
        // The first render runs before any header exists, so "/coin" and "/payroll" stay hidden
        // until a header arrives.
        renderMenu()

        // Re-evaluates menu visibility, which depends on inReview and the current header.
        MyEvent.key("global_user_status_changed")
            .lifeToken(lifecycleToken)
            .observe { renderMenu() }

        // An AvatarFrameChanged payload updates the frame directly, a null payload reloads the
        // header, and any other payload is ignored.
        MyEvent.key("global_refresh_my_info")
            .lifeToken(lifecycleToken)
            .observe { data ->
                when (data) {
                    is AvatarFrameChanged -> viewModel.updateAvatarFrame(data)
                    null -> viewModel.refreshHeader()
                }
            }

        binding.rvMineMenu.isNestedScrollingEnabled = false

        binding.rvMineMore.layoutManager = LinearLayoutManager(requireContext())
        // Each entry in MORE_ITEMS carries a nativePath, so openMenuItem sends it to the router.
        binding.rvMineMore.adapter = MineMoreAdapter(MORE_ITEMS) { openMenuItem(it) }
        binding.rvMineMore.isNestedScrollingEnabled = false

        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener {
            // Completion is shown through the refreshing flow collected in observeData, which
            // drives the spinner.
            viewModel.refresh()
        }
    }

    override fun observeData() {
        // Collectors run on the view lifecycle and are cancelled on stop and restarted on start,
        // so the binding is only touched while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every route emitted opens as an H5 page titled with the coin withdraw label.
                launch { viewModel.coinWithdrawRoute.collect { openH5(it, com.fendavia.core.R.string.mine_coin_withdraw) } }
                launch { viewModel.errorMessage.collect { requireContext().toast(it) } }
                launch {
                    // The stored avatar URL overrides the header's own avatar, so an avatar change
                    // shows without reloading the header; a null header stays null, and nothing is
                    // emitted until both flows have produced a value.
                    combine(viewModel.header, MmkvAccountStore.avatarUrlFlow) { header, savedAvatar ->
                        header?.copy(avatarUrl = savedAvatar)
                    }.collect { header ->
                        LogUtils.d(
                            "header.collect：headerPresent=${header != null}，" +
                                "animationUrl=${header?.avatarFrameAnimationUrl}，imageUrl=${header?.avatarFrameImageUrl}",
                            "MineAvatarFrame",
                        )
                        // Bound even for a null header, which passes nulls to the frame view.
                        binding.avatarFrame.bind(
                            avatarUrl = header?.avatarUrl,
                            animationUrl = header?.avatarFrameAnimationUrl,
                            imageUrl = header?.avatarFrameImageUrl,
                        )
                        binding.ivGetVip.bind(header?.vip == true, header?.vipLevel)
                        // A null header resets only the user id view; other header views keep
                        // their last values.
                        if (header != null) bindHeader(header) else binding.userIdView.bind(null, null)
                        // Runs after each header change because the coin seller and payroll
                        // entries depend on the header flags.
                        renderMenu()
                    }
                }
                launch { viewModel.banners.collect { bindBanner(it) } }
                launch { viewModel.refreshing.collect { binding.refreshLayout.isRefreshing = it } }
            }
        }
    }

    override fun initData() {
        // Initial load; later updates come from refreshHeader and refresh.
        viewModel.load()
    }

    override fun onResume() {
        super.onResume()
        // Picks up inReview or status changes made while the page was away.
        renderMenu()
        // 回到我的页时，立即刷新金币余额和积分
        if (!isHidden) {
            LogUtils.d("触发金币余额和积分刷新：onResume", "MineBalanceRefresh")
            viewModel.refreshHeader()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 显示 MineFragment 时刷新余额和积分
        if (!hidden) {
            LogUtils.d("触发金币余额和积分刷新：onHiddenChanged，切回我的标签", "MineBalanceRefresh")
            viewModel.refreshHeader()
        }
    }

    fun renderMenu() {
        // Keeps the order of MENU_ITEMS; the checks that follow only log which gated entries are
        // visible.
        val visibleMenuItems = MENU_ITEMS.filter(::isMenuItemVisible)
        menuAdapter.submitList(visibleMenuItems)
        val inviteVisible = visibleMenuItems.any { it.h5Route == "/invite" }
        LogUtils.d("Invite 按钮${if (inviteVisible) "显示" else "隐藏"}", "MineMenuVisibility")
        val coinSellerVisible = visibleMenuItems.any { it.h5Route == "/coin" }
        LogUtils.d("Coin Seller 按钮${if (coinSellerVisible) "显示" else "隐藏"}", "MineMenuVisibility")
        val payrollVisible = visibleMenuItems.any { it.h5Route == "/payroll" }
        LogUtils.d("Payroll 按钮${if (payrollVisible) "显示" else "隐藏"}", "MineMenuVisibility")
    }

    /**
     * For example, in review every gated entry is hidden; outside review "/invite" shows, while
     * "/coin" shows only if the header exists and canViewCoinSeller is true. Routes other than the
     * three gated ones are always visible.
     */
    private fun isMenuItemVisible(item: MineMenuItem): Boolean {
        val inReview = MmkvAccountStore.inReview
        val header = viewModel.header.value
        return when (item.h5Route) {
            "/coin" -> !inReview && header?.canViewCoinSeller == true
            "/payroll" -> !inReview && header?.canViewPayroll == true
            "/invite" -> !inReview
            else -> true
        }
    }

    /**
     * Called only with a non-null header; the cached isAnchor and balance feed openMenuItem and
     * the recharge URL.
     */
    fun bindHeader(header: MineHeaderUi) {
        // 记录主播状态，供 openMenuItem 判断 Center 按钮行为
        isAnchor = header.isAnchor
        balance = header.coins
        binding.tvNickname.text = header.nickname
        // A user id that is not numeric is passed as null.
        binding.userIdView.bind(header.userId.toLongOrNull(), header.prettyNumber)
        bindGender(header)
        // The VIP level is passed only when vip is true, so a non-VIP user shows no VIP badge.
        binding.levelBadges.bind(
            vipLevel = if (header.vip) header.vipLevel else null,
            wealthLevel = header.userLevel,
            charmLevel = header.anchorLevel,
            false,
            adminLevel = header.adminLevel,
            levelLabel = header.levelLabel,
        )
        // The verify prompt shows only for users who are not authenticated.
        binding.groupVerify.visibility = if (header.authenticated) View.GONE else View.VISIBLE
        binding.tvFriendsCount.text = formatStat(header.friends)
        binding.tvFollowingCount.text = formatStat(header.following)
        binding.tvFollowersCount.text = formatStat(header.followers)
        binding.tvCoinsAmount.text = MineBalanceFormatter.formatCoins(header.coins)
        binding.tvGemAmount.text = MineBalanceFormatter.formatPoints(header.gems)
    }

    private fun bindGender(header: MineHeaderUi) {
        // A null age gives empty text, so the badge can show with only the gender styling.
        val ageText = header.age?.toString().orEmpty()
        val shouldShow = header.gender != null || ageText.isNotBlank()
        binding.tvGender.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (!shouldShow) return

        binding.tvGender.text = ageText
        // Styling follows isMale alone: any header where isMale is false gets the female
        // background and icon.
        val isFemale = !header.isMale
        binding.tvGender.background = ContextCompat.getDrawable(
            requireContext(),
            if (isFemale) com.fendavia.chat.R.drawable.bg_mine_gender_female else com.fendavia.chat.R.drawable.bg_mine_gender_male,
        )
        binding.tvGender.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isFemale) com.fendavia.chat.R.mipmap.ic_mine_gender_female else com.fendavia.chat.R.mipmap.ic_mine_gender_male,
            0,
            0,
            0,
        )
    }

    fun bindBanner(pages: List<BannerItem>) {
        // Hides the banner area for an empty list but still passes the list to the binder.
        binding.bannerHost.visibility = if (pages.isNotEmpty()) View.VISIBLE else View.GONE
        CommonBannerBinder.bind(
            banner = binding.banner,
            pages = pages,
            lifecycleOwner = viewLifecycleOwner,
            cornerDp = BANNER_CORNER_DP,
        )
    }

    /**
     * The visibility check blocks a click on an entry whose flags changed after the list was
     * rendered. A nativePath wins over h5Route, and an entry with neither shows the toastEntry
     * message.
     */
    fun openMenuItem(item: MineMenuItem) {
        if (!isMenuItemVisible(item)) return
        val nativePath = item.nativePath
        if (!nativePath.isNullOrBlank()) { RouterManager.navigate(requireContext(), nativePath); return }
        val route = item.h5Route
        if (route.isNullOrBlank()) { toastEntry(item.labelRes); return }
        // 將 isHost 參數傳給 hostcenter H5 頁面
        val finalRoute = if (route == "/hostcenter") {
            "$route?isHost=${if (isAnchor) "1" else "0"}"
        } else {
            route
        }
        openH5(finalRoute, item.labelRes)
    }

    private fun openFaceAuth() {
        RouterManager.navigate(requireContext(), "/mine/face_auth")
    }

    /**
     * The route is expanded by H5Config.url and opened fullscreen with the given title; with no
     * web view service the toastEntry message is shown instead.
     */
    fun openH5(route: String, titleRes: Int) {
        val service = RouterManager.getService(IWebViewService::class.java)
        if (service == null) { toastEntry(titleRes); return }
        service.openWebView(requireContext(), H5Config.url(route), getString(titleRes), true)
    }

    private fun openRelationList(tab: Int) {
        // The tab index travels as the "extra_relation_tab" int extra.
        RouterManager.build("/mine/relation_list")
            .withInt("extra_relation_tab", tab)
            .navigation(requireContext())
    }

    private fun toastEntry(labelRes: Int) {
        // Inserts the entry's label into the mine_entry_coming_soon format string.
        requireContext().toast(getString(com.fendavia.core.R.string.mine_entry_coming_soon, getString(labelRes)))
    }

    /**
     * Negative values show as 0 and grouping follows the US locale, so 1234567 becomes
     * "1,234,567".
     */
    private fun formatStat(value: Long): String =
        NumberFormat.getIntegerInstance(Locale.US).format(value.coerceAtLeast(0L))

    companion object {
        // Number of columns in the menu grid.
        private const val MENU_SPAN_COUNT = 4
        private const val BANNER_CORNER_DP = 10f
        // List order is grid order; the route strings must match those tested in
        // isMenuItemVisible, renderMenu and openMenuItem.
        private val MENU_ITEMS = listOf(
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_invite, com.fendavia.core.R.string.mine_invite, "/invite"),
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_host, com.fendavia.core.R.string.mine_host, "/hostcenter"),
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_agency, com.fendavia.core.R.string.mine_agency, "/agency"),
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_coin, com.fendavia.core.R.string.mine_coin_seller, "/coin"),
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_payroll, com.fendavia.core.R.string.mine_payroll, "/payroll"),
        )
        private val MORE_ITEMS = listOf(
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_setting, com.fendavia.core.R.string.mine_setting, nativePath = "/mine/settings"),
            MineMenuItem(com.fendavia.chat.R.mipmap.ic_mine_about, com.fendavia.core.R.string.mine_about_us, nativePath = "/mine/about_us"),
        )
    }
}
