package com.fendavia.room.activity

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityRoomBlacklistBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.room.adapter.FooterBlockState
import com.fendavia.room.adapter.RoomBlockAdapter
import com.fendavia.room.model.RoomBlockUser
import com.fendavia.room.viewmodel.RoomBlacklistViewModel

import kotlinx.coroutines.launch

class RoomBlacklistActivity : BaseActivity<ActivityRoomBlacklistBinding>() {

    private companion object {
        const val LOAD_MORE_THRESHOLD = 5
        const val TAB_BLACKLIST = 0
        const val TAB_KICKOUT = 1
    }

    override fun createBinding() = ActivityRoomBlacklistBinding.inflate(layoutInflater)

    private val viewModel: RoomBlacklistViewModel by viewModels()

    override fun provideViewModel(): BaseViewModel = viewModel

    override val fitIme: Boolean = false

    private val adapter = RoomBlockAdapter { user -> onUnblock(user) }
    private var currentTab: Int = TAB_BLACKLIST

    // Loads the next blacklist page when scrolling down near the end of the list
    private val loadMoreOnScroll = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy is 0 on layout passes and negative on upward scrolls; neither should page. The
            // kick-out list has no paging.
            if (dy <= 0 || currentTab != TAB_BLACKLIST) return
            val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // With 20 rows, paging starts once position 15 or later is visible.
            if (lm.findLastVisibleItemPosition() >= adapter.dataCount - LOAD_MORE_THRESHOLD) {
                viewModel.loadMoreBlacklist()
            }
        }
    }

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.rvBlock.layoutManager = LinearLayoutManager(this)
        binding.rvBlock.adapter = adapter
        binding.rvBlock.itemAnimator = null
        binding.rvBlock.addOnScrollListener(loadMoreOnScroll)
        binding.ivBack.onClick { finish() }
        binding.tabBlacklist.onClick { selectTab(TAB_BLACKLIST) }
        binding.tabKickOut.onClick { selectTab(TAB_KICKOUT) }
    }

    override fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { msg -> this@RoomBlacklistActivity.toast(msg) }
                }
                launch {
                    // Both list collectors re-render whichever tab is active, so an update to the
                    // hidden list still redraws the visible one.
                    viewModel.blackUsers.collect { renderActiveList() }
                }
                launch {
                    viewModel.kickOutUsers.collect { renderActiveList() }
                }
                // A list can emit while its load still shows the spinner; the end of the load redraws it.
                launch { viewModel.contentLoading.collect { renderActiveList() } }
            }
        }
    }

    override fun initData() {
        // A missing extra gives room id 0.
        val roomId = intent.getLongExtra("extra_room_id", 0L)
        viewModel.init(roomId)
        selectTab(TAB_BLACKLIST)
    }

    private fun selectTab(tab: Int) {
        // Set before loading and rendering so list emissions caused by the load render this tab.
        currentTab = tab
        applyTabVisual(tab)
        // Every tab selection reloads from the first page, including reselecting the current tab.
        if (tab == TAB_BLACKLIST) viewModel.loadBlacklistFirstPage() else viewModel.loadKickOutList()
        renderActiveList()
    }

    private fun applyTabVisual(tab: Int) {
        val isBlacklist = tab == TAB_BLACKLIST
        applyTabStyle(binding.tvTabBlacklist, binding.indicatorBlacklist, isBlacklist)
        applyTabStyle(binding.tvTabKickOut, binding.indicatorKickOut, !isBlacklist)
    }

    private fun applyTabStyle(tv: TextView, indicator: View, selected: Boolean) {
        tv.setTextColor(
            ContextCompat.getColor(
                this,
                if (selected) R.color.color_7C3CFF else R.color.color_666666,
            )
        )
        tv.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        indicator.visibility = if (selected) View.VISIBLE else View.GONE
    }

    /**
     * Reads current values rather than collected ones, so progress and footer only refresh when a
     * user list emits or the tab changes.
     */
    private fun renderActiveList() {
        val isKickOut = currentTab == TAB_KICKOUT
        val users = if (isKickOut) viewModel.kickOutUsers.value else viewModel.blackUsers.value
        val loading = viewModel.contentLoading.value
        adapter.submit(users, isKickOut, computeFooterState(hasItems = users.isNotEmpty()))
        binding.progressLoading.visibility = if (loading) View.VISIBLE else View.GONE
        // The empty view waits for loading to finish so it does not flash during the first fetch.
        binding.layoutEmpty.visibility = if (!loading && users.isEmpty()) View.VISIBLE else View.GONE
        binding.rvBlock.visibility = if (loading || users.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun computeFooterState(hasItems: Boolean): FooterBlockState {
        // The footer appears only on a non-empty blacklist; LOADING takes priority over NO_MORE.
        if (currentTab == TAB_KICKOUT || !hasItems) return FooterBlockState.HIDDEN
        return when {
            viewModel.loadingMore.value -> FooterBlockState.LOADING
            !viewModel.hasMore.value -> FooterBlockState.NO_MORE
            else -> FooterBlockState.HIDDEN
        }
    }

    private fun onUnblock(user: RoomBlockUser) {
        // Chosen by the tab at click time, which is the tab whose list the adapter is showing.
        if (currentTab == TAB_BLACKLIST) viewModel.cancelBlack(user) else viewModel.cancelKickOut(user)
    }
}
