/*
 * Shows a list of activity events, filtered by status tabs, together with an invite card that can
 * share a link or copy a code. initView builds the three tab views and wires each one to the
 * EventStatus.TAB_ORDER entry at the same index. observeData stores every list from the view model
 * in allEvents. renderList then filters that list by selectedStatus, so a new emission and a tab
 * change both lead to the same redraw. Tapping an event card resolves its link and opens it in a
 * web view through the router service.
 */
package com.fendavia.main.event

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.ActivityEventCenterBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.copyToClipboard
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.shareText
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.main.event.adapter.EventAdapter
import com.fendavia.main.event.model.EventCardUi
import com.fendavia.main.event.model.EventStatus
import com.fendavia.main.event.viewmodel.EventCenterViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import kotlinx.coroutines.launch

/**
 * [EventCenterActivity] — 活动中心
 *
 * 顶部标题 + 邀请好友卡片，下方进行中/未开始/已结束 Tab 切换活动列表。
 * 活动卡片点击跳转到活动链接（H5 页面）。
 */
class EventCenterActivity : BaseActivity<ActivityEventCenterBinding>() {

    private val viewModel: EventCenterViewModel by viewModels()
    /**
     * Card clicks from the adapter go to openEvent.
     */
    private val adapter = EventAdapter { openEvent(it) }

    /** 当前加载到的全部活动，按 [selectedStatus] 过滤展示。 */
    private var allEvents: List<EventCardUi> = emptyList()

    /**
     * Starts on the first tab. initView paints this selection before any events arrive.
     */
    private var selectedStatus: EventStatus = EventStatus.TAB_ORDER.first()

    /** 与 [EventStatus.TAB_ORDER] 同序：进行中 / 未开始 / 已结束。 */
    private lateinit var tabs: List<TabView>

    override val fitSystemBars = false

    override fun createBinding() = ActivityEventCenterBinding.inflate(layoutInflater)

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun initView() {
        // 浅色背景，状态栏图标需深色
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // 标题区留出状态栏空间，返回键不被遮挡
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutHeader) { v, insets ->
            val topPadding = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Sets the header's top padding to the status bar height, so a 24px inset gives 24px
            // of padding. The insets are returned unconsumed, so later listeners still receive
            // them.
            v.updatePadding(top = topPadding)
            insets
        }

        binding.rvEvents.layoutManager = LinearLayoutManager(this)
        binding.rvEvents.adapter = adapter

        // Both click wiring and applyTabSelection index this list by position in TAB_ORDER.
        // TAB_ORDER must therefore have no more than three entries, or tabs[index] will fail.
        tabs = listOf(
            TabView(binding.tabOngoing, binding.tvTabOngoing, binding.indOngoing),
            TabView(binding.tabUpcoming, binding.tvTabUpcoming, binding.indUpcoming),
            TabView(binding.tabEnded, binding.tvTabEnded, binding.indEnded),
        )
        EventStatus.TAB_ORDER.forEachIndexed { index, status ->
            tabs[index].container.onClick { selectStatus(status) }
        }
        // Paints the default tab state while allEvents is still empty.
        applyTabSelection()

        binding.ivBack.onClick { finish() }
        binding.btnInvite.onClick { inviteFriend() }
        binding.layoutCode.onClick { copyInviteCode() }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Both collectors run only while the activity is at least STARTED. They are cancelled
            // on stop and launched again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.errorMessage.collect { toast(it) } }
                launch {
                    viewModel.events.collect { list ->
                        allEvents = list
                        // Each new list is filtered again against the tab that is currently
                        // selected.
                        renderList()
                    }
                }
            }
        }
    }

    override fun initData() {
        // Places the view model's invite code into the formatted string resource.
        binding.tvInviteCode.text = getString(R.string.event_center_invite_code, viewModel.getInviteCode())
        viewModel.loadEvents()
    }

    // region Tab

    private fun selectStatus(status: EventStatus) {
        // Tapping the tab that is already selected skips both the restyle and the refilter.
        if (status == selectedStatus) return
        selectedStatus = status
        applyTabSelection()
        renderList()
    }

    private fun applyTabSelection() {
        EventStatus.TAB_ORDER.forEachIndexed { index, status ->
            val tab = tabs[index]
            val selected = status == selectedStatus
            tab.label.setTextColor(
                getColor(if (selected) com.fendavia.chat.R.color.color_7C3CFF else com.fendavia.chat.R.color.color_666666),
            )
            tab.label.typeface = if (selected) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.create("sans-serif", Typeface.NORMAL)
            }
            tab.indicator.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    private fun renderList() {
        // If five events are loaded and two are ongoing, the ongoing tab shows those two. When no
        // event matches, the list is hidden and the empty layout is shown instead.
        val list = allEvents.filter { it.status == selectedStatus }
        adapter.submit(list)
        val empty = list.isEmpty()
        binding.layoutEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        binding.rvEvents.visibility = if (empty) View.GONE else View.VISIBLE
    }

    // endregion

    // region 邀请

    private fun inviteFriend() {
        val url = viewModel.inviteUrl()
        // Without a URL, only the failure toast is shown and no share sheet opens.
        if (url == null) {
            toast(R.string.event_center_share_failed)
            return
        }
        // 同时复制到剪贴板并唤起系统分享，用户可粘贴给好友
        if (url.copyToClipboard()) toast(R.string.event_center_link_copied)
        if (!shareText(url)) toast(R.string.room_share_no_app)
    }

    private fun copyInviteCode() {
        // Only the digits are copied, so a code such as "AB-1234" becomes "1234".
        val digits = viewModel.getInviteCode().filter { it.isDigit() }
        if (digits.copyToClipboard()) toast(R.string.event_center_code_copied)
    }

    // endregion

    // region 活动跳转

    private fun openEvent(item: EventCardUi) {
        // Cards with a null or blank link do nothing when tapped.
        val raw = item.link?.takeIf { it.isNotBlank() } ?: return
        // Any link starting with "http" (which also covers https) is used as is. Any other value
        // goes through H5Config.url to build the full address.
        val url = if (raw.startsWith("http")) raw else H5Config.url(raw)
        openH5Url(url, item.title.orEmpty())
    }

    private fun openH5Url(url: String, title: String) {
        // When no IWebViewService is available, the safe call turns the tap into a no-op.
        RouterManager.getService(IWebViewService::class.java)
            ?.openWebView(this, url, title, true)
    }

    // endregion

    /** 一个 Tab 的三个视图引用。 */
    private data class TabView(
        val container: View,
        val label: TextView,
        val indicator: View,
    )
}
