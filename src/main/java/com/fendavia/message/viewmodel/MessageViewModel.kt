/*
 * Backs the message list screen by passing through the IM conversation, online-status and login
 * flows from ImManager and ImUserStatusManager, and by holding its own flows for the filter,
 * banners, official-account summaries and a refreshing flag. refreshPage starts the banner load
 * and the official-message refresh as parallel async jobs, triggers the IM refresh in between, and
 * clears the refreshing flag after both jobs end. Official summaries are merged into a copy of the
 * current map under a mutex, so overlapping refreshes build on each other's results. Online-status
 * watching is registered under this instance and is released in onCleared.
 */
package com.fendavia.message.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.im.ImManager
import com.fendavia.im.ImUserStatusManager
import com.fendavia.im.model.ConversationItem
import com.fendavia.message.data.model.response.SystemPushMessageResp
import com.fendavia.message.data.repository.MessageRepository
import com.fendavia.message.mapper.SystemPushMessageMapper
import com.fendavia.message.model.MessageFilter
import com.fendavia.message.model.OfficialAccount
import com.fendavia.message.model.OfficialMessageSummary
import com.fendavia.network.model.PageResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MessageViewModel : BaseViewModel() {

    private val bannerRepository by lazy { BannerRepository() }
    internal val repository by lazy { MessageRepository() }

    val conversations: StateFlow<List<ConversationItem>> = ImManager.conversations
    val onlineStatuses: StateFlow<Map<String, Boolean>> = ImUserStatusManager.statuses
    val loggedIn: StateFlow<Boolean> = ImManager.loggedIn

    private val _filter = MutableStateFlow(MessageFilter.ALL)
    val filter: StateFlow<MessageFilter> = _filter.asStateFlow()

    private val _officialMessages = MutableStateFlow<Map<OfficialAccount, OfficialMessageSummary>>(emptyMap())
    val officialMessages: StateFlow<Map<OfficialAccount, OfficialMessageSummary>> = _officialMessages.asStateFlow()

    private val _banners = MutableStateFlow<List<BannerItem>>(emptyList())
    val banners: StateFlow<List<BannerItem>> = _banners.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    /**
     * Serializes refreshOfficialMessagesNow so each read-copy-write of _officialMessages starts
     * from the previous write; without it, refreshPage and refreshOfficialMessages running
     * together could drop one result.
     */
    private val officialMessagesMutex = Mutex()

    fun watchOnlineUsers(userIds: Set<String>) {
        ImUserStatusManager.watch(this, userIds)
    }

    fun stopWatchingOnlineUsers() {
        ImUserStatusManager.unwatch(this)
    }

    /**
     * Unwatches before super.onCleared so the watch registered under this instance ends along with
     * the view model.
     */
    override fun onCleared() {
        stopWatchingOnlineUsers()
        super.onCleared()
    }


    fun setFilter(filter: MessageFilter) {
        _filter.value = filter
    }

    fun loadBanners() {
        viewModelScope.launch {
            loadBannersNow()
        }
    }

    fun refreshPage() {
        // Returns early while an earlier refreshPage is still running, so repeated pulls do not
        // stack requests.
        if (_refreshing.value) return
        LogUtils.i("私信列表刷新开始", TAG)
        viewModelScope.launch {
            _refreshing.value = true
            try {
                coroutineScope {
                    val bannerJob = async { loadBannersNow() }
                    val officialJob = async { refreshOfficialMessagesNow() }
                    // refresh is a plain call, not an awaited job, so the refreshing flag tracks
                    // only the banner and official-message jobs.
                    refresh()
                    bannerJob.await()
                    officialJob.await()
                }
            } finally {
                _refreshing.value = false
            }
        }
    }

    fun refresh() {
        if (!ImManager.isLoggedIn) {
            LogUtils.w("IM 刷新会话跳过：未登录", TAG)
            return
        }
        ImManager.refreshConversations()
        ImUserStatusManager.refresh()
    }

    fun refreshOfficialMessages() {
        viewModelScope.launch {
            refreshOfficialMessagesNow()
        }
    }

    private suspend fun loadBannersNow() {
        when (val r = bannerRepository.getBanners(BANNER_POSITION)) {
            is ApiResult.Success -> _banners.value = r.data
            is ApiResult.Error -> {
                LogUtils.w("私信 banner 加载失败 code=${r.code} msg=${r.message}", TAG)
                // A failed load clears the banners rather than keeping the previous list.
                _banners.value = emptyList()
            }
        }
    }

    private suspend fun refreshOfficialMessagesNow() {
        officialMessagesMutex.withLock {
        // Both pages are fetched at once: false feeds LIVO_OFFICIAL and true feeds ORDER_MESSAGES,
        // as applied below.
        val (activityResult, orderResult) = coroutineScope {
            val activityJob = async { repository.systemPushPage(false) }
            val orderJob = async { repository.systemPushPage(true) }
            activityJob.await() to orderJob.await()
        }
        // Starting from the current map keeps the last summary of an account whose fetch returned
        // an Error.
        val next = _officialMessages.value.toMutableMap()
        applyResult(next, OfficialAccount.LIVO_OFFICIAL, activityResult)
        applyResult(next, OfficialAccount.ORDER_MESSAGES, orderResult)
            _officialMessages.value = next
        }
    }

    fun loadMore() {
        if (!ImManager.isLoggedIn) {
            LogUtils.w("IM 加载更多会话跳过：未登录", TAG)
            return
        }
        ImManager.loadMoreConversations()
    }

    private fun applyResult(
        target: MutableMap<OfficialAccount, OfficialMessageSummary>,
        account: OfficialAccount,
        result: ApiResult<PageResult<SystemPushMessageResp>>,
    ) {
        when (result) {
            is ApiResult.Success -> {
                // Only the first entry of the page becomes the summary; a null or empty list
                // yields null.
                val summary = result.data.list?.firstOrNull()?.let { SystemPushMessageMapper.toSummary(it) }
                // On success with no items the account is removed, so a success with an empty page
                // drops the entry, while an Error keeps it.
                if (summary == null) target.remove(account) else target[account] = summary
            }
            is ApiResult.Error -> LogUtils.w(
                "系统推送列表加载失败 code=${result.code} msg=${result.message}",
                TAG,
            )
        }
    }

    private companion object {
        const val TAG = "TencentIM"
        const val BANNER_POSITION = 7
    }
}
