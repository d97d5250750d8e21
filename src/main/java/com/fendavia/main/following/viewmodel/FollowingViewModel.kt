/*
 * Loads the followed chat-room list page by page from the repository and publishes it to the UI as
 * read-only StateFlows. refresh fetches page one and replaces the list, while loadMore appends the
 * next page. Each load cancels the previous job and gets a sequence number, so only the newest
 * request may write results or clear the loading flags. The list holds UI models mapped from the
 * response, with duplicate ids removed when pages are appended.
 */
package com.fendavia.main.following.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.main.data.repository.DiscoverRepository
import com.fendavia.main.discover.mapper.ChatRoomMapper
import com.fendavia.main.discover.model.RoomUiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FollowingViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "Home"
        private const val PAGE_SIZE = 20
        private const val DEFAULT_PAGE_NO = 1
    }

    private val repository = DiscoverRepository()

    private val _rooms = MutableStateFlow<List<RoomUiModel>>(emptyList())
    val rooms: StateFlow<List<RoomUiModel>> = _rooms.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _loadingMore = MutableStateFlow(false)
    val loadingMore: StateFlow<Boolean> = _loadingMore.asStateFlow()

    private val _initialLoaded = MutableStateFlow(false)
    val initialLoaded: StateFlow<Boolean> = _initialLoaded.asStateFlow()

    private var loadJob: Job? = null
    private var requestSeq: Int = 0
    private var hasStarted: Boolean = false
    /**
     * Page to request on the next loadMore; it advances only after a successful page.
     */
    private var nextPage: Int = DEFAULT_PAGE_NO

    /**
     * Triggers the first refresh once; later calls do nothing until refresh is called directly.
     */
    fun loadIfNeeded() {
        if (hasStarted) return
        hasStarted = true
        refresh()
    }

    fun refresh() {
        hasStarted = true
        _refreshing.value = true
        _loadingMore.value = false
        loadPage(pageNo = DEFAULT_PAGE_NO, replace = true)
    }

    fun loadMore() {
        // Blocks a page request while any load is running or after the end of the list is reached.
        if (_refreshing.value || _loadingMore.value || !_hasMore.value) return
        _loadingMore.value = true
        loadPage(pageNo = nextPage, replace = false)
    }

    private fun loadPage(pageNo: Int, replace: Boolean) {
        // A cancelled job's finally sees a newer requestSeq and leaves the flags for the request
        // that replaced it.
        requestSeq += 1
        val seq = requestSeq
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                when (val result = repository.getFollowChatRoomPage(pageNo = pageNo, pageSize = PAGE_SIZE)) {
                    is ApiResult.Success -> {
                        if (seq != requestSeq) return@launch
                        val uiItems = result.data.list.orEmpty().map { ChatRoomMapper.toFollowingUiModel(it) }
                        // distinctBy keeps the first occurrence, so rooms already shown win over
                        // repeats from the new page.
                        val merged = if (replace) uiItems else (_rooms.value + uiItems).distinctBy { it.id }
                        _rooms.value = merged
                        val total = result.data.total?.toInt() ?: 0
                        // With total 45 and 40 merged rooms, more remain; with no total, a full
                        // page of 20 suggests more.
                        _hasMore.value = when {
                            uiItems.isEmpty() -> false
                            total > 0 -> merged.size < total
                            else -> uiItems.size >= PAGE_SIZE
                        }
                        nextPage = pageNo + 1
                        LogUtils.i("关注房间列表加载完成 page=$pageNo replace=$replace count=${uiItems.size} hasMore=${_hasMore.value}", TAG)
                    }
                    is ApiResult.Error -> {
                        if (seq != requestSeq) return@launch
                        LogUtils.w("关注房间列表加载失败 page=$pageNo replace=$replace code=${result.code} msg=${result.message}", TAG)
                        // A failed first load with nothing shown stops further paging; a failed
                        // append leaves hasMore as it was.
                        if (replace && _rooms.value.isEmpty()) {
                            _hasMore.value = false
                        }
                        if (result.message.isNotBlank()) {
                            postError(result.message)
                        }
                    }
                }
            } finally {
                // Only the latest request clears the loading flags and marks the initial load
                // done.
                if (seq == requestSeq) {
                    _refreshing.value = false
                    _loadingMore.value = false
                    _initialLoaded.value = true
                }
            }
        }
    }
}
