/*
 * Drives a paged list of system-push messages and two actions on them: confirming an order and
 * answering a withdrawal receipt. Pages come from MessageRepository through loadPage, which holds
 * pageMutex so refreshes and appends run one at a time, then republishes the whole list with time
 * separators. Both actions call SellerRepository and share confirmingMessageId, so only one runs
 * at a time. Each ends in a refresh from page 1 on success, and an order confirmation may also
 * emit a link on openOrderLink for the UI to collect.
 */
package com.fendavia.message.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.seller.SellerRepository
import com.fendavia.message.data.repository.MessageRepository
import com.fendavia.message.mapper.OrderMessageLinkMapper
import com.fendavia.message.mapper.SystemPushMessageMapper
import com.fendavia.message.model.OfficialAccount
import com.fendavia.message.model.OfficialMessageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OfficialMessageViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    val account: OfficialAccount
    private val repository: MessageRepository by lazy {
        MessageRepository()
    }
    private val sellerRepository: SellerRepository by lazy {
        SellerRepository()
    }
    private val _messages = MutableStateFlow<List<OfficialMessageItem>>(emptyList())
    val messages: StateFlow<List<OfficialMessageItem>> = _messages.asStateFlow()
    /**
     * Links wait in the buffer until collected, and receiveAsFlow hands each link to one collector
     * once.
     */
    private val orderLinks = Channel<String>(Channel.BUFFERED)
    val openOrderLink: Flow<String> = orderLinks.receiveAsFlow()
    /**
     * A missing key reads as false, which picks LIVO_OFFICIAL; the same flag also selects the
     * source passed to systemPushPage.
     */
    private val coinSellerOrder: Boolean = savedStateHandle["coinSellerOrder"] ?: false
    private var nextPage = 1
    private var hasMore = true
    private var loadingMore = false
    private var confirmingMessageId: Long? = null
    /**
     * Orders whose receipt was answered successfully, remembered so that items from later pages
     * and refreshes still lose their receipt action.
     */
    private val handledReceiptOrderIds = linkedSetOf<Long>()
    private val pageMutex = Mutex()

    init {
        account = if (coinSellerOrder) OfficialAccount.ORDER_MESSAGES else OfficialAccount.LIVO_OFFICIAL
    }

    /** 首屏只在列表为空时加载一次。 */
    fun loadInitial() {
        if (_messages.value.isNotEmpty() || loadingMore) return
        launchWithLoading { loadPage(refresh = true) }
    }

    fun loadMore() {
        // Blocked while a confirmation runs, because that confirmation ends in a refresh that
        // replaces the list.
        if (loadingMore || confirmingMessageId != null || !hasMore) return
        viewModelScope.launch { loadPage(refresh = false) }
    }

    fun confirmOrderMessage(messageId: Long) {
        if (messageId <= 0L || confirmingMessageId != null) return
        // Returns silently if the message isn't in the current list, its order id isn't positive,
        // or canConfirm() is false.
        val orderId = _messages.value.firstOrNull { it.id == messageId }?.order?.takeIf { it.id > 0L && it.canConfirm() }?.id ?: return
        confirmingMessageId = messageId
        launchWithLoading {
            try {
                LogUtils.i("订单消息确认提交 messageId=$messageId orderId=$orderId", TAG)
                when (val result = sellerRepository.confirmOrderMessage(orderId)) {
                    is ApiResult.Success -> {
                        LogUtils.i("订单消息确认成功 messageId=$messageId orderId=$orderId", TAG)
                        val url = OrderMessageLinkMapper.toUrl(result.data)
                        // A blank URL sends nothing, but the refresh still runs.
                        if (url.isNotBlank()) orderLinks.send(url)
                        loadPage(refresh = true)
                    }

                    is ApiResult.Error -> {
                        LogUtils.w("订单消息确认失败 messageId=$messageId orderId=$orderId code=${result.code} msg=${result.message}", TAG)
                        postError(result.message)
                    }
                }
            } finally {
                // Cleared in finally so a failure or cancellation doesn't block later
                // confirmations and loadMore.
                confirmingMessageId = null
            }
        }
    }

    fun confirmWithdrawalReceipt(messageId: Long, accept: Boolean) {
        if (confirmingMessageId != null) return
        val orderId = _messages.value.firstOrNull { it.id == messageId }?.withdrawalReceiptOrderId ?: return
        // An order already answered is never sent twice.
        if (orderId in handledReceiptOrderIds) return
        confirmingMessageId = messageId
        launchWithLoading {
            try {
                when (val result = sellerRepository.userConfirmReceive(orderId, accept)) {
                    is ApiResult.Success -> {
                        handledReceiptOrderIds += orderId
                        // Hides the action locally before the refresh returns, so it stays hidden
                        // even if that refresh fails.
                        _messages.value = _messages.value.map(::hideHandledReceipt)
                        loadPage(refresh = true)
                    }
                    is ApiResult.Error -> postError(result.message)
                }
            } finally {
                confirmingMessageId = null
            }
        }
    }

    private fun hideHandledReceipt(item: OfficialMessageItem): OfficialMessageItem {
        return if (item.withdrawalReceiptOrderId in handledReceiptOrderIds) item.copy(withdrawalReceiptOrderId = null) else item
    }

    private suspend fun loadPage(refresh: Boolean) {
        pageMutex.withLock {
            // Set inside the lock, so loadInitial and loadMore see a load in progress until this
            // one finishes.
            loadingMore = true
            try {
                val requestPage = if (refresh) 1 else nextPage
                when (val result = repository.systemPushPage(coinSellerOrder, requestPage, PAGE_SIZE)) {
                    is ApiResult.Success -> {
                        val pageItems = result.data.list.orEmpty()
                            .asReversed()
                            .map(SystemPushMessageMapper::toItem)
                            .map(::hideHandledReceipt)
                        // A refresh replaces the list; a later page is placed ahead of the
                        // existing items, and distinctBy keeps the first copy of a stableId, so
                        // the newly loaded copy wins on overlap.
                        val baseItems = if (refresh) pageItems else pageItems + _messages.value
                        _messages.value = SystemPushMessageMapper.withTimeSeparators(
                            baseItems.distinctBy { it.stableId },
                        )
                        // After a refresh this is always 2, whatever page was loaded before.
                        nextPage = requestPage + 1
                        val total = result.data.total?.takeIf { it > 0L }
                        // A full page of 20 with total 45 and 40 items held gives true; a short
                        // page of 12 gives false; a missing or zero total leaves only the
                        // page-size check.
                        hasMore = pageItems.size == PAGE_SIZE && (total == null || _messages.value.size < total)
                        LogUtils.i("官方消息加载完成 page=$requestPage count=${pageItems.size} hasMore=$hasMore", TAG)
                    }

                    is ApiResult.Error -> {
                        // nextPage and hasMore stay unchanged, so the same page is requested again
                        // next time.
                        LogUtils.w("官方消息加载失败 page=$requestPage code=${result.code} msg=${result.message}", TAG)
                        postError(result.message)
                    }
                }
            } finally {
                loadingMore = false
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val TAG = "TencentIM"
    }
}
