/*
 * Shows a bottom sheet where the user picks one friend from tabbed, paged and searchable lists,
 * then hands that friend to onSelected and dismisses. initView builds the tab row, the list and
 * the search box, then starts the first load. Each tab keeps its own PageState in pages, and load
 * fetches the next page on scope. It writes the result back and renders only if that tab is still
 * the one shown. A new keyword or a change in recent contacts throws away cached pages and
 * in-flight requests before reloading, and dismiss cancels all of this work.
 */
package com.fendavia.main.store.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogStoreSelectFriendsBinding
import com.fendavia.chat.databinding.ItemStoreFriendTabBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.main.store.adapter.StoreFriendAdapter
import com.fendavia.main.store.data.StoreFriendRepository
import com.fendavia.main.store.model.StoreFriendTab
import com.fendavia.main.store.model.StoreFriendUi
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class StoreSelectFriendsDialog(
    context: Context,
    private val onSelected: (StoreFriendUi) -> Unit = {}
) : BaseDialog<DialogStoreSelectFriendsBinding>(context) {

    // Per-tab paging state: page is the last page loaded (0 means none yet), and loading stops a
    // second request for the same tab from starting.
    private data class PageState(
        val users: List<StoreFriendUi> = emptyList(),
        val page: Int = 0,
        val hasMore: Boolean = true,
        val loading: Boolean = false,
        val failed: Boolean = false
    )

    // SupervisorJob keeps one failed child from cancelling the others, and the Main dispatcher
    // keeps pages, requests and views on the main thread.
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate
    )
    private val repository by lazy { StoreFriendRepository() }
    private val adapter = StoreFriendAdapter(::selectFriend)
    private val tabs = mutableListOf<ItemStoreFriendTabBinding>()
    // Every tab gets an entry, so getValue on pages cannot throw.
    private val pages = StoreFriendTab.entries.associateWith { PageState() }.toMutableMap()
    // Holds the in-flight job for each tab so a keyword change or a recent-contacts reset can
    // cancel it.
    private val requests = mutableMapOf<StoreFriendTab, Job>()
    private var currentTab = StoreFriendTab.RECENT
    // Holds the trimmed keyword now applied to every tab's requests.
    private var keyword = ""
    private var searchJob: Job? = null

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater): DialogStoreSelectFriendsBinding {
        return DialogStoreSelectFriendsBinding.inflate(inflater)
    }

    override fun initView() {
        window?.run {
            setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            setGravity(Gravity.BOTTOM)
            // The sheet takes 66% of the screen height, so a 2400 px screen gives 1584 px.
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (context.resources.displayMetrics.heightPixels * 0.66f).toInt()
            )
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
            // The sheet stays in place when the keyboard opens, and the keyboard starts hidden.
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }
        // Pads the root by the navigation bar height so the list is not drawn under it, and passes
        // the insets on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val bottom = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            ).bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            insets
        }

        // Tab views are added in enum order, and renderTabs relies on view index matching the
        // tab's ordinal.
        StoreFriendTab.entries.forEach { tab ->
            val item = ItemStoreFriendTabBinding.inflate(
                LayoutInflater.from(context),
                binding.layoutTabs,
                false
            )
            item.root.setText(tab.titleRes)
            // Zero width with weight 1 splits the row equally; -1 is MATCH_PARENT height.
            item.root.layoutParams = LinearLayout.LayoutParams(0, -1, 1f)
            item.root.onClick {
                selectTab(tab)
            }
            tabs += item
            binding.layoutTabs.addView(item.root)
        }
        // The indicator needs the tab's measured x and width, so when the row is not laid out yet,
        // renderTabs runs once after the first layout and the listener then removes itself.
        binding.layoutTabs.run {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                renderTabs()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        l: Int,
                        t: Int,
                        r: Int,
                        b: Int,
                        oldL: Int,
                        oldT: Int,
                        oldR: Int,
                        oldB: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        renderTabs()
                    }
                })
            }
        }
        binding.ivBack.onClick { dismissSafely() }
        binding.rvFriends.layoutManager = LinearLayoutManager(context)
        binding.rvFriends.adapter = adapter
        binding.rvFriends.itemAnimator = null
        binding.rvFriends.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager
                    ?: return
                // Appends when scrolling down with the last visible item within three of the end.
                // With 20 items, position 17 passes because 17 < 17 is false. load's own guard
                // ignores repeats while a page is loading.
                if (dy <= 0 ||
                    manager.findLastVisibleItemPosition() < adapter.itemCount - 3
                ) {
                    return
                }
                load(currentTab, append = true)
            }
        })
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Each edit cancels the pending job, so a keyword is applied only after the text stays
            // unchanged for SEARCH_DELAY_MS.
            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString().orEmpty()
                binding.ivSearch.setImageResource(
                    if (value.isBlank()) R.drawable.ic_search_action
                    else R.drawable.ic_search_clear
                )
                searchJob?.cancel()
                searchJob = scope.launch {
                    delay(SEARCH_DELAY_MS)
                    applyKeyword(value)
                }
            }
        })
        // On an empty box the icon submits at once. Otherwise it clears the text, and the watcher
        // then schedules a debounced reset to an empty keyword.
        binding.ivSearch.onClick {
            if (binding.etSearch.text?.toString().orEmpty().isBlank()) {
                submitSearch()
            } else {
                binding.etSearch.setText("")
            }
        }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            submitSearch()
            true
        }
        // Retries the next page as an append once a page exists, otherwise as a first load; load
        // rejects a non-append call when page > 0.
        binding.btnRetry.onClick { load(currentTab, pages.getValue(currentTab).page > 0) }
        // May return early if tabs have no width yet; the layout listener above draws the
        // indicator later.
        renderTabs()
        render()
        load(currentTab, append = false)
        // Reload the recent tab whenever the recent contacts change
        repository.recentContacts()?.let { contacts ->
            scope.launch {
                contacts.collect {
                    requests.remove(StoreFriendTab.RECENT)?.cancel()
                    pages[StoreFriendTab.RECENT] = PageState()
                    if (currentTab == StoreFriendTab.RECENT) load(currentTab, append = false)
                }
            }
        }
    }

    // Returns to a tab with cached pages without refetching, because load skips a first-page load
    // when page > 0.
    private fun selectTab(tab: StoreFriendTab) {
        if (currentTab == tab) return
        currentTab = tab
        binding.rvFriends.scrollToPosition(0)
        renderTabs()
        render()
        load(tab, append = false)
    }

    // Highlights the current tab, then sizes the indicator to its text and centres it. Example:
    // tab x 360, width 360, text 80 gives translationX 360 + 140 = 500.
    private fun renderTabs() {
        tabs.forEachIndexed { index, item ->
            val selected = index == currentTab.ordinal
            item.root.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.color_7C3CFF else R.color.color_666666
                )
            )
            item.root.updateTypeFace(isBold = selected)
        }
        val tab = tabs.getOrNull(currentTab.ordinal)?.root ?: return
        // Width 0 means the tab has not been laid out yet.
        if (tab.width == 0) return
        val width = tab.paint.measureText(tab.text.toString()).toInt()
        if (binding.tabIndicator.layoutParams.width != width) {
            binding.tabIndicator.layoutParams = binding.tabIndicator.layoutParams.apply {
                this.width = width
            }
        }
        binding.tabIndicator.translationX = tab.x + (tab.width - width) / 2.0f
        binding.tabIndicator.isVisible = true
    }

    // Applies the keyword at once without waiting for the debounce.
    private fun submitSearch() {
        searchJob?.cancel()
        applyKeyword(binding.etSearch.text?.toString().orEmpty())
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    private fun applyKeyword(value: String) {
        val next = value.trim()
        // An unchanged trimmed keyword is a no-op, so a trailing space or a submit after the
        // debounce has fired does not reload.
        if (next == keyword) return
        keyword = next
        // Cached pages belong to the old keyword, so all tabs are reset and only the current one
        // reloads now.
        requests.values.forEach(Job::cancel)
        requests.clear()
        StoreFriendTab.entries.forEach { tab ->
            pages[tab] = PageState()
        }
        binding.rvFriends.scrollToPosition(0)
        render()
        load(currentTab, append = false)
    }

    private fun load(tab: StoreFriendTab, append: Boolean) {
        val state = pages.getValue(tab)
        // Skips if the tab is already loading, if an append has no more pages, or if a first load
        // is asked for when data already exists.
        if (state.loading || (append && !state.hasMore) || (!append && state.page > 0)) return
        pages[tab] = state.copy(loading = true, failed = false)
        if (tab == currentTab) render()
        val page = state.page + 1
        // The keyword is captured now, so the request keeps the term that was current when it
        // started.
        val query = keyword
        requests[tab] = scope.launch {
            val result = repository.load(tab, page, PAGE_SIZE, query)
            // A cancelled job, from a keyword change or recent reset, stops here so its result
            // cannot overwrite the reset state.
            ensureActive()
            val next = when (result) {
                is ApiResult.Success -> {
                    // Builds on the captured state and drops repeated userIds, keeping the first
                    // copy.
                    state.copy(
                        users = (state.users + result.data.users).distinctBy(StoreFriendUi::userId),
                        page = page,
                        hasMore = result.data.hasMore,
                        loading = false,
                        failed = false
                    )
                }

                is ApiResult.Error -> {
                    LogUtils.w(
                        "商城选好友加载失败 tab=${tab.name} page=$page code=${result.code} msg=${result.message}",
                        TAG
                    )
                    // page is left unchanged on failure, so a retry asks for the same page again.
                    state.copy(loading = false, failed = true)
                }
            }
            pages[tab] = next
            if (tab == currentTab) render()
        }
    }

    private fun render() {
        val state = pages.getValue(currentTab)
        adapter.submitList(state.users)
        val isEmpty = state.users.isEmpty()
        // The spinner shows only while loading an empty list; more pages load under the existing
        // rows.
        binding.progressBar.isVisible = state.loading && isEmpty
        binding.emptyState.isVisible = isEmpty && !state.loading && !state.failed
        binding.tvEmpty.setText(
            if (keyword.isBlank()) com.fendavia.core.R.string.store_friends_empty
            else com.fendavia.core.R.string.store_friends_no_results
        )
        binding.tvError.isVisible = state.failed
        // Retry stays hidden while a retry is in flight, but the error text remains.
        binding.btnRetry.isVisible = state.failed && !state.loading
    }

    private fun selectFriend(user: StoreFriendUi) {
        // The dialog is dismissed before the callback runs.
        dismissSafely()
        onSelected(user)
    }

    override fun dismiss() {
        // Cancels pending loads, the search debounce and the recent-contacts collection; a
        // cancelled scope launches no further coroutines.
        scope.cancel()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        super.dismiss()
    }

    private companion object {
        const val TAG = "Store"
        const val PAGE_SIZE = 20
        /**
         * Debounce delay for search typing.
         */
        const val SEARCH_DELAY_MS = 500L
    }
}
