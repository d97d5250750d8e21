/*
 * Holds two lists of blocked room users for the UI: a paged blacklist and a room's kick-out list,
 * each a StateFlow with shared loading and paging flags. Callers set the room with init first,
 * since loading or revoking kick-outs returns early while roomId is 0. Both the first blacklist
 * load and load-more go through fetchBlackPage, which keeps the page number, hasMore and the
 * blackLoading guard in step. A successful revoke removes the entry locally by userId and emits on
 * unblocked, without refetching.
 */
package com.fendavia.room.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.mapper.RoomBlockMapper
import com.fendavia.room.model.RoomBlockUser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 拉黑列表 ViewModel：
 * - 黑名单分页拉取
 * - 踢出列表按房间全量一次性返回
 * - 两个列表各自首次加载成功后不再重复加载
 * - 撤销成功后从本地列表删除对应项
 */
class RoomBlacklistViewModel : BaseViewModel() {

    private val repository = RoomRepository()

    /**
     * 0 means no room has been set, and the kick-out calls check for it.
     */
    private var roomId: Long = 0L
    /**
     * Both loaded flags are set before the request starts, so repeated calls return early, and are
     * cleared on error so a later call retries.
     */
    private var blackLoaded = false
    private var kickOutLoaded = false

    private val _blackUsers = MutableStateFlow<List<RoomBlockUser>>(emptyList())
    val blackUsers: StateFlow<List<RoomBlockUser>> = _blackUsers.asStateFlow()

    private val _kickOutUsers = MutableStateFlow<List<RoomBlockUser>>(emptyList())
    val kickOutUsers: StateFlow<List<RoomBlockUser>> = _kickOutUsers.asStateFlow()

    /** 撤销拉黑/踢出 成功后发出 */
    private val _unblocked = MutableSharedFlow<Unit>()
    /**
     * With no replay or buffer, emit waits for active collectors, and an event sent while nothing
     * collects is dropped.
     */
    val unblocked: SharedFlow<Unit> = _unblocked.asSharedFlow()

    /** 黑名单加载更多中 */
    private val _loadingMore = MutableStateFlow(false)
    val loadingMore: StateFlow<Boolean> = _loadingMore.asStateFlow()

    /** 黑名单还有下一页 */
    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    /** 列表首次加载的 loading */
    private val _contentLoading = MutableStateFlow(false)
    /**
     * Both the blacklist first load and the kick-out load set and clear this single flag.
     */
    val contentLoading: StateFlow<Boolean> = _contentLoading.asStateFlow()

    /**
     * Holds the page last requested, which starts at 1; blackHasMore mirrors _hasMore, and
     * blackLoading blocks overlapping fetches.
     */
    private var blackPageNo = 1
    private var blackHasMore = true
    private var blackLoading = false

    fun init(roomId: Long) {
        this.roomId = roomId
    }

    fun loadBlacklistFirstPage() {
        if (blackLoaded || blackLoading) return
        blackLoaded = true
        viewModelScope.launch {
            _contentLoading.value = true
            try {
                fetchBlackPage(firstPage = true)
            } finally {
                _contentLoading.value = false
            }
        }
    }

    fun loadMoreBlacklist() {
        if (!blackHasMore || blackLoading) return
        // The page number advances before the request and is read inside fetchBlackPage. For
        // example, after page 1 this requests page 2, and a failure steps it back to 1.
        blackPageNo += 1
        // Cleared in the finally of fetchBlackPage, whether the fetch succeeds or fails.
        _loadingMore.value = true
        viewModelScope.launch { fetchBlackPage(firstPage = false) }
    }

    private suspend fun fetchBlackPage(firstPage: Boolean) {
        blackLoading = true
        try {
            when (val result = repository.blackUserPage(blackPageNo, PAGE_SIZE)) {
                is ApiResult.Success -> {
                    val page = result.data
                    val mapped = page.list?.mapNotNull { RoomBlockMapper.fromBlacklist(it) }.orEmpty()
                    // The first page replaces the list, and later pages are appended to it.
                    val merged = if (firstPage) mapped else _blackUsers.value + mapped
                    _blackUsers.value = merged
                    val total = page.total ?: 0L
                    // Paging continues only while a full page arrived and the merged list is still
                    // short of total. With total 45: 20 then 40 keep it true, and the third page
                    // of 5 stops it. The page size is counted before mapNotNull drops any rows.
                    blackHasMore = (page.list?.size ?: 0) >= PAGE_SIZE && merged.size < total
                    _hasMore.value = blackHasMore
                }
                is ApiResult.Error -> {
                    // On error, the first page becomes loadable again, or the page number returns
                    // to the last loaded page. After a failed first page, paging stays off until a
                    // successful fetch.
                    if (firstPage) blackLoaded = false else blackPageNo -= 1
                    blackHasMore = !firstPage
                    _hasMore.value = blackHasMore
                    postError(result.message)
                }
            }
        } finally {
            blackLoading = false
            _loadingMore.value = false
        }
    }

    fun loadKickOutList() {
        // The kick-out list has no paging, so a single call returns the room's whole list.
        if (kickOutLoaded || roomId == 0L) return
        kickOutLoaded = true
        viewModelScope.launch {
            _contentLoading.value = true
            try {
                when (val result = repository.kickOutList(roomId)) {
                    is ApiResult.Success -> {
                        _kickOutUsers.value = result.data.mapNotNull { RoomBlockMapper.fromKickOut(it) }
                    }
                    is ApiResult.Error -> {
                        kickOutLoaded = false
                        postError(result.message)
                    }
                }
            } finally {
                _contentLoading.value = false
            }
        }
    }

    fun cancelBlack(user: RoomBlockUser) {
        launchWithLoading {
            when (val result = repository.cancelBlackUser(user.userId)) {
                is ApiResult.Success -> {
                    // Removes every entry with that userId and leaves the page number and hasMore
                    // unchanged.
                    _blackUsers.value = _blackUsers.value.filter { it.userId != user.userId }
                    _unblocked.emit(Unit)
                }
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    fun cancelKickOut(user: RoomBlockUser) {
        // Without a room id, no request is sent and no error is posted.
        if (roomId == 0L) return
        launchWithLoading {
            when (val result = repository.cancelKickOut(roomId, user.userId)) {
                is ApiResult.Success -> {
                    _kickOutUsers.value = _kickOutUsers.value.filter { it.userId != user.userId }
                    _unblocked.emit(Unit)
                }
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    private companion object {
        /**
         * Sent with each blacklist request and compared with the received page size to decide
         * whether more pages remain.
         */
        const val PAGE_SIZE = 20
    }
}
