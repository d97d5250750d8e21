/*
 * Keeps paged relation lists for each tab, indexed in the order of RelationTabType.entries. Tab
 * selection, scrolling and keyword changes all go through loadPage, which checks per-tab guards
 * and launches a fetch on viewModelScope. On success it writes the full list into pages and also
 * emits it as a one-off event on pageUpdate. A keyword change resets every tab but reloads only
 * the current one; the others reload through loadIfNeeded when selected. Responses whose captured
 * keyword no longer matches are dropped, and the finally block retries a first page that a keyword
 * change left unloaded.
 */
package com.fendavia.main.relation.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.relation.mapper.RelationUserMapper
import com.fendavia.main.relation.model.RelationTabType
import com.fendavia.main.relation.model.RelationUserUi
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 关系链三个 Tab 的数据源：好友、关注、粉丝。
 *
 * 分页语义：
 *  - 切到某个 tab 时才懒加载（[loadIfNeeded]）；
 *  - 每个 tab 独立维护页码与 hasMore。
 */
class RelationListViewModel : BaseViewModel() {

    private companion object {
        const val TAG = "Profile"
        /**
         * PAGE_SIZE is both the requested page size and the threshold that ends paging.
         */
        const val PAGE_SIZE = 20
        const val SEARCH_DEBOUNCE_MS = 1000L
    }

    private val repository by lazy { UserRepository() }

    val tabs: List<RelationTabType> = RelationTabType.entries

    /** 当前各 Tab 已加载的完整列表（可追加）。 */
    private val _pages = MutableStateFlow(List(tabs.size) { emptyList<RelationUserUi>() })
    /**
     * Each inner list sits at the same index as its tab in tabs.
     */
    val pages: StateFlow<List<List<RelationUserUi>>> = _pages.asStateFlow()

    /**
     * 由“重置 / 首次加载 / 加载更多”产生的列表事件。
     *
     * [pages] 是 Tab 的最新完整状态。
     */
    private val _pageUpdate = MutableSharedFlow<Pair<Int, List<RelationUserUi>>>(
        extraBufferCapacity = 1
    )
    /**
     * Each event carries a tab index and that tab's whole list, not just the new items.
     */
    val pageUpdate: SharedFlow<Pair<Int, List<RelationUserUi>>> = _pageUpdate.asSharedFlow()

    /**
     * These three structures are indexed by tab. A loadedPages value of 0 means the tab has
     * nothing loaded. requesting blocks a second request for a tab while one is in flight.
     */
    private val loadedPages = MutableList(tabs.size) { 0 }
    private val hasMore = MutableList(tabs.size) { true }
    private val requesting = mutableSetOf<Int>()

    /** 当前激活的 Tab Index，由 [onTabSelected] 更新。 */
    private var currentIndex = 0

    /** 搜索关键字。 */
    private var keyword = ""

    private var searchJob: Job? = null

    fun onTabSelected(index: Int) {
        if (index !in tabs.indices) return
        currentIndex = index
        loadIfNeeded(index)
    }

    fun loadIfNeeded(index: Int) {
        if (index !in tabs.indices) return
        // Only an unloaded tab is fetched, so reselecting a tab keeps its pages.
        if (loadedPages[index] > 0) return
        loadPage(index, append = false)
    }

    fun loadMore(index: Int) {
        // Range, in-flight and hasMore checks are all left to loadPage.
        loadPage(index, append = true)
    }

    /** 搜索框输入变化触发的防抖入口；和 [submitKeyword] 互斥（同时只跑一个）。 */
    fun onKeywordChanged(value: String) {
        // Each keystroke cancels the pending job. Typing "a" then "ab" within 1000 ms applies only
        // "ab".
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS.toDuration(DurationUnit.MILLISECONDS))
            applyKeyword(value)
        }
    }

    /** 搜索框“完成”事件，立即执行，不等防抖。 */
    fun submitKeyword(value: String) {
        // Cancelling stops a pending debounced value from replacing the submitted one later.
        searchJob?.cancel()
        applyKeyword(value)
    }

    private fun applyKeyword(value: String) {
        // Input is trimmed first, so " ab " after "ab" causes no reload.
        val next = value.trim()
        if (next == keyword) return
        keyword = next
        // 重置每个 Tab 的分页状态，重新拉当前激活的这一个（其他切到时再拉）。
        for (i in tabs.indices) resetTab(i)
        loadPage(currentIndex, append = false)
    }

    private fun resetTab(index: Int) {
        loadedPages[index] = 0
        hasMore[index] = true
        _pages.update { list ->
            list.toMutableList().also { it[index] = emptyList() }
        }
        // Collectors are told the tab is now empty, even before any reload finishes.
        _pageUpdate.tryEmit(index to emptyList())
    }

    private fun loadPage(index: Int, append: Boolean) {
        if (index !in tabs.indices) return
        // These guards mean a tab never has two requests at once. Appending stops once hasMore is
        // false, and a fresh load is skipped if pages already exist.
        if (index in requesting) return
        if (append && !hasMore[index]) return
        if (!append && loadedPages[index] > 0) return
        requesting.add(index)
        // With 0 pages loaded this requests page 1; after 2 pages it requests page 3.
        val pageNo = loadedPages[index] + 1
        // The keyword is captured here so the result can be checked against the keyword in force
        // when it returns.
        val requestKeyword = keyword
        val type = tabs[index]
        viewModelScope.launch {
            try {
                when (val result = fetch(type, pageNo, requestKeyword)) {
                    is ApiResult.Success -> {
                        // 异步回调期间 keyword 已变 → 直接丢弃，避免脏数据覆盖到新关键字的 Tab。
                        if (requestKeyword != keyword) return@launch
                        val newItems = result.data
                            .mapNotNull { RelationUserMapper.toUi(it) }
                        // 返回数量小于 PAGE_SIZE 即判定到底。
                        hasMore[index] = result.data.size >= PAGE_SIZE
                        // The count is taken before mapNotNull, so with PAGE_SIZE 20 a page of 20
                        // keeps hasMore true, while 19 returned items end paging.
                        loadedPages[index] = pageNo
                        // 先计算追加后的结果，再提交 StateFlow。
                        val updated = if (append) {
                            // Appending builds on the list currently in the StateFlow.
                            _pages.value.getOrElse(index) { emptyList() } + newItems
                        } else {
                            newItems
                        }
                        _pages.update { list ->
                            list.toMutableList().also { it[index] = updated }
                        }
                        _pageUpdate.emit(index to updated)
                        LogUtils.i("关系链列表加载完成 tab=$type page=$pageNo append=$append " +
                                "count=${newItems.size} hasMore=${hasMore[index]}", TAG)
                    }
                    is ApiResult.Error -> {
                        // 旧关键字的请求不提示错误。
                        if (requestKeyword != keyword) return@launch
                        LogUtils.w("关系链列表加载失败 tab=$type page=$pageNo " +
                                "code=${result.code} msg=${result.message}", TAG)
                        postError(result.message)
                    }
                }
            } finally {
                // Running in finally frees the tab after success, error or cancellation alike.
                requesting.remove(index)
                // keyword 在请求期间已变且该 Tab 尚未加载：applyKeyword 里的 loadPage 可能因 requesting 命中被吞，这里补一次。
                if (requestKeyword != keyword && loadedPages[index] == 0) {
                    loadPage(index, append = false)
                }
            }
        }
    }

    /**
     * Picks the repository call for the tab type and unwraps the page's list. A null list becomes
     * an empty success, and errors pass through unchanged.
     */
    private suspend fun fetch(
        type: RelationTabType,
        pageNo: Int,
        keyword: String,
    ): ApiResult<List<UserInfoResp>> {
        val pageResult = when (type) {
            RelationTabType.FRIENDS -> repository.friendsPage(keyword, pageNo, PAGE_SIZE)
            RelationTabType.FOLLOWING -> repository.followPage(keyword, pageNo, PAGE_SIZE)
            RelationTabType.FOLLOWERS -> repository.fansPage(keyword, pageNo, PAGE_SIZE)
        }
        return when (pageResult) {
            is ApiResult.Success -> ApiResult.Success(pageResult.data.list ?: emptyList())
            is ApiResult.Error -> pageResult
        }
    }
}
