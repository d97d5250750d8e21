/*
 * Drives a one-to-one chat screen. open() resets per-peer state, registers IM listeners, requests
 * the first history page, and loads the peer profile, quick-message chips and the transfer-entry
 * flag. Incoming, outgoing and history messages are merged into rows. Each change to rows is
 * mirrored as a ChatListUpdate event, so the UI can apply list changes incrementally instead of
 * reloading. Realtime messages that arrive before the first page are buffered in pendingIncoming
 * and merged once the page lands. Outgoing text and images pass a server-side review before
 * ImChatClient sends them, and send callbacks upsert bubbles by local id. release() runs on peer
 * switch and in onCleared; it detaches listeners and clears every per-peer buffer.
 */
package com.fendavia.message.viewmodel

import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.invitation.InvitationRepository
import com.fendavia.data.seller.SellerRepository
import com.fendavia.data.upload.UploadScene
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.ImageReviewAwaiter
import com.fendavia.data.yidun.ImageUploadReviewResult
import com.fendavia.data.yidun.ReviewedImageUploader
import com.fendavia.data.yidun.YidunCheckRepository
import com.fendavia.im.ImChatClient
import com.fendavia.im.ImUserStatusManager
import com.fendavia.im.model.ChatMessage
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.message.data.repository.MessageRepository
import com.fendavia.message.mapper.AgencyApplicationCardMapper
import com.fendavia.message.mapper.AgencyInvitationCardMapper
import com.fendavia.message.mapper.QuickMessagePreviewMapper
import com.fendavia.message.model.ChatListUpdate
import com.fendavia.message.model.ChatRow
import com.fendavia.message.model.ChatRowBuilder
import com.fendavia.message.model.QuickChip
import com.fendavia.router.service.IRoomService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.coroutines.resume

/**
 * 单聊页面 ViewModel。
 *
 * 消息经 [ImChatClient] 收发：打开页面拉首屏历史，向上滚动按最旧消息 id
 * 扩展；资料、快捷语与转账入口走业务接口。
 *
 * @see com.fendavia.im.ImChatClient
 */
class ChatViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "TencentIM"

        /**
         * Page size passed to ImChatClient.loadHistory. A returned page shorter than this marks
         * history as finished.
         */
        private const val PAGE_HINT = 20
        /**
         * Value passed as the system argument when fetching system quick messages; custom ones are
         * fetched with null.
         */
        private const val SYSTEM = 1
        /**
         * Upper bound for one history page. After this, awaitHistory gives up and returns null.
         */
        private const val HISTORY_TIMEOUT_MS = 20_000L
        /**
         * fileType of a quick-send item that is sent as an image. Any other fileType is sent as
         * text.
         */
        private const val TYPE_IMAGE = 1
        /**
         * Pause after each quick-group item, including the last, so the items go out one by one in
         * order.
         */
        private const val QUICK_SEND_GAP_MS = 100L
    }

    /**
     * Source of the system and custom quick-message lists used by loadChips.
     */
    private val repository = MessageRepository()
    /**
     * The repositories are created lazily, on their first call.
     */
    private val sellerRepository: SellerRepository by lazy { SellerRepository() }
    internal val invitationRepository: InvitationRepository by lazy { InvitationRepository() }

    private val userRepository: UserRepository by lazy { UserRepository() }
    private val appRepository: AppRepository by lazy { AppRepository() }

    /** 当前登录用户资料缓存。 */
    val myInfoData: StateFlow<MyInfoResponse?> = MyInfoStore.myInfoData

    /** 当前打开会话的对方完整资料。 */
    private val _peerInfo = MutableStateFlow<MyInfoResponse?>(null)

    val peerInfo: StateFlow<MyInfoResponse?> = _peerInfo.asStateFlow()

    /**
     * The running profile fetch. loadPeerInfo skips starting another while this is active.
     * updatePeerBlacklist and release cancel it, so its result does not replace state set after it
     * started.
     */
    private var peerInfoJob: Job? = null

    /** 首屏历史返回前为 true，期间到达的实时消息先暂存。 */
    private var awaitingInitialHistory = false

    /**
     * Set when a page comes back empty, shorter than PAGE_HINT, or made only of ids already shown.
     * loadOlder then stops paging. Reset only by release.
     */
    private var historyFinished = false

    /**
     * Guards loadImHistory so only one page request runs at a time. open also reads it to decide
     * between replaying rows and showing the header spinner.
     */
    private var historyLoading = false

    /** 当前私聊对象是否处于黑名单状态。 */
    internal val _messagingBlocked = MutableStateFlow(false)

    val messagingBlocked: StateFlow<Boolean> = _messagingBlocked.asStateFlow()

    /**
     * checkText returns Success(true) for approved text and Success(false) for rejected text.
     * fireSendText handles both cases.
     */
    private val textReviewRepository: YidunCheckRepository by lazy { YidunCheckRepository() }

    private val imageUploader: ReviewedImageUploader by lazy { ReviewedImageUploader() }

    private val imageReviewAwaiter: ImageReviewAwaiter by lazy { ImageReviewAwaiter() }

    /**
     * (peerUserId, text) pairs whose send is still in progress. A failed add means the same text
     * to the same peer is already in flight, so send drops the repeat. The pair is removed in
     * send's finally block.
     */
    private val pendingTexts: MutableSet<Pair<String, String>> = mutableSetOf()

    /**
     * Same guard as pendingTexts, for images, keyed by the trimmed path or URL. A duplicate
     * request returns silently, without a sendFailed signal.
     */
    private val pendingImages: MutableSet<Pair<String, String>> = mutableSetOf()

    /**
     * Emits the text only after fireSendText has handed it to IM. A rejected or failed review
     * emits nothing.
     */
    private val _textSent = MutableSharedFlow<String>(extraBufferCapacity = 1)

    val textSent: SharedFlow<String> = _textSent.asSharedFlow()

    /** 邀请卡写操作执行态，key=[ChatMessage.AgencyInvitation.applyId]。 */
    internal val _invitationActionStates = MutableStateFlow<Map<Long, Int>>(emptyMap())

    val invitationActionStates: StateFlow<Map<Long, Int>> = _invitationActionStates.asStateFlow()

    /** 邀请卡操作结果，true 表示接口成功、false 表示失败。 */
    internal val _invitationActionSucceeded = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    val invitationActionSucceeded: SharedFlow<Boolean> = _invitationActionSucceeded.asSharedFlow()

    /** 代理申请卡写操作执行态，key=[ChatMessage.AgencyApplication.applyId]。 */
    internal val _applicationActionStates = MutableStateFlow<Map<Long, Int>>(emptyMap())

    val applicationActionStates: StateFlow<Map<Long, Int>> = _applicationActionStates.asStateFlow()

    /** 同意/拒绝代理申请，乐观更新为执行中并调用接口。 */
    fun respondToApplication(message: ChatMessage, agree: Boolean) {
        // Only messages that carry an agency application can be answered.
        val application = message.agencyApplication ?: return
        // Ignores cards from a conversation other than the open one. Also ignores any applyId
        // already in the map, whether in flight (-1) or answered (1/0), so repeated taps do
        // nothing.
        if (message.peerUserId != peerUserId ||
            _applicationActionStates.value.containsKey(application.applyId)
        ) {
            return
        }
        // The card mapper decides whether the buttons are still active, for example for an
        // application that is already handled.
        val content = AgencyApplicationCardMapper.map(message) ?: return
        if (!content.actionsEnabled) {
            return
        }
        val applyId = application.applyId
        // -1 marks the card as in flight before the request starts, so the UI can disable it at
        // once.
        _applicationActionStates.value = _applicationActionStates.value + (applyId to -1)
        viewModelScope.launch {
            when (val result = invitationRepository.respondApplication(applyId, agree)) {
                is ApiResult.Success -> {
                    // The final state records the choice: agree=true stores 1, agree=false stores
                    // 0.
                    _applicationActionStates.value =
                        _applicationActionStates.value + (applyId to if (agree) 1 else 0)
                }

                is ApiResult.Error -> {
                    // On failure the entry is removed, which lets the user tap again.
                    _applicationActionStates.value = _applicationActionStates.value - applyId
                    postError(result.message)
                }
            }
        }
    }

    /**
     * 同意 / 拒绝邀请卡，立即将当前卡片置为执行中，再调用对应接口。
     *
     * @param message 邀请卡消息。
     * @param agree 是否同意代理邀请。
     */
    fun respondToInvitation(message: ChatMessage, agree: Boolean) {
        // Same flow as respondToApplication, but it calls respondInvitation and also reports the
        // outcome on _invitationActionSucceeded.
        val invitation = message.agencyInvitation ?: return
        val applyId = invitation.applyId
        // Only the open conversation is handled, and each applyId only while it has no entry in
        // the map.
        if (message.peerUserId != peerUserId ||
            _invitationActionStates.value.containsKey(applyId)
        ) {
            return
        }
        val content = AgencyInvitationCardMapper.map(message) ?: return
        if (!content.actionsEnabled) {
            return
        }
        // -1 marks the card as in flight until the request returns.
        _invitationActionStates.value = _invitationActionStates.value + (applyId to -1)
        viewModelScope.launch {
            when (val result = invitationRepository.respondInvitation(applyId, agree)) {
                is ApiResult.Success -> {
                    // Stores 1 for agree and 0 for reject, e.g. a successful reject leaves applyId
                    // → 0.
                    _invitationActionStates.value =
                        _invitationActionStates.value + (applyId to if (agree) 1 else 0)
                    // The chat's toast reads this as agreed (true) or rejected (false).
                    _invitationActionSucceeded.emit(agree)
                }

                is ApiResult.Error -> {
                    // Removing the entry re-enables the card for another try. The false emitted
                    // below equals the value for a successful reject.
                    _invitationActionStates.value = _invitationActionStates.value - applyId
                    postError(result.message)
                    _invitationActionSucceeded.emit(false)
                }
            }
        }
    }

    /** 当前打开的会话对端（单聊 userId）。 */
    internal var peerUserId: String = ""

    /** [loadImHistory] 返回前先到达的实时消息，按到达顺序统一追加。 */
    internal val pendingIncoming = mutableListOf<ChatMessage>()

    /** 当前已渲染的列表行（含时间行）。 */
    internal val rows = mutableListOf<ChatRow>()

    /**
     * replay = 0 with a 64-slot buffer and DROP_OLDEST means emit never suspends. If a collector
     * falls more than 64 events behind, the oldest events are lost. Reset events carry a full copy
     * of rows.
     */
    internal val _listUpdate = MutableSharedFlow<ChatListUpdate>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** 增量列表更新事件流。 */
    val listUpdate: SharedFlow<ChatListUpdate> = _listUpdate.asSharedFlow()

    /**
     * Starts empty. open fills it with chatName or userId, and loadProfile may replace it with a
     * nickname.
     */
    private val _title = MutableStateFlow("")

    /** 标题（后续由 IM 资料回填覆盖）。 */
    val title: StateFlow<String> = _title.asStateFlow()

    /**
     * Set by open, and filled by the IM profile only while it is null or blank.
     */
    private val _faceUrl = MutableStateFlow<String?>(null)

    /** 头像 URL。 */
    val faceUrl: StateFlow<String?> = _faceUrl.asStateFlow()

    /**
     * Written by the init collector, by open, and by release through open's reset to null.
     */
    internal val _online = MutableStateFlow<Boolean?>(null)

    /** 对端在线状态：true 在线、false 离线、null 未知。 */
    val online: StateFlow<Boolean?> = _online.asStateFlow()

    /**
     * ImChatClient calls this for every incoming message. Only messages for the current peer are
     * kept. Work is moved into viewModelScope, whose main dispatcher keeps all rows edits on one
     * thread.
     */
    private val incomingListener: (ChatMessage) -> Unit = { msg ->
        LogUtils.i(
            "私聊收到消息 isSelf=${msg.isSelf} kind=${msg.kind} msgId=${msg.id} " +
                "peer=${msg.peerUserId} textLen=${msg.text.length} textPreview=${msg.text.take(80)}",
            TAG,
        )
        if (msg.peerUserId == peerUserId) {
            viewModelScope.launch { appendIncoming(msg) }
        }
    }

    /**
     * Only agency application or invitation cards of the current peer are patched in place. Other
     * edited messages are ignored. A null payload asks the UI for a full rebind of that row.
     */
    private val modifiedListener: (ChatMessage) -> Unit = { msg ->
        if ((msg.agencyApplication != null || msg.agencyInvitation != null) &&
            msg.peerUserId == peerUserId
        ) {
            viewModelScope.launch {
                // The bubble is matched by sameMessage, so either the server id or the client id
                // can identify it. If nothing matches, nothing is emitted.
                val index = rows.indexOfFirst { it is ChatRow.Bubble && sameMessage(it.message, msg) }
                if (index >= 0) {
                    val bubble = ChatRow.Bubble(msg)
                    rows[index] = bubble
                    _listUpdate.emit(ChatListUpdate.Patch(index, bubble, null))
                }
            }
        }
    }

    /** 发送失败信号。 */
    internal val _sendFailed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Emitted with tryEmit when a send fails, including an image send skipped for a blank path.
     */
    val sendFailed: SharedFlow<Unit> = _sendFailed.asSharedFlow()

    /**
     * Starts in system mode. toggleQuickSource flips it and never reloads any data.
     */
    private val _quickSystemMode = MutableStateFlow(true)

    /** true=系统快捷语，false=自定义。 */
    val quickSystemMode: StateFlow<Boolean> = _quickSystemMode.asStateFlow()

    private val _systemQuickChips = MutableStateFlow<List<QuickChip>>(emptyList())

    val systemQuickChips: StateFlow<List<QuickChip>> = _systemQuickChips.asStateFlow()

    /**
     * Never empty after a load: an empty result becomes a single Add chip.
     */
    private val _customQuickChips = MutableStateFlow<List<QuickChip>>(emptyList())

    val customQuickChips: StateFlow<List<QuickChip>> = _customQuickChips.asStateFlow()

    /** 转账入口是否可见。 */
    private val _showCoinTransfer = MutableStateFlow(false)

    val showCoinTransfer: StateFlow<Boolean> = _showCoinTransfer.asStateFlow()

    /**
     * Runs for the ViewModel's whole lifetime. peerUserId is read at each emission, so after a
     * peer switch the next status update reflects the new peer.
     */
    init {
        // 跟随在线状态表刷新当前对端在线状态
        viewModelScope.launch {
            ImUserStatusManager.statuses.collect { statuses ->
                _online.value = statuses[peerUserId]
            }
        }
    }

    /** 对方用户信息更新，仅处理当前私聊 peer 的拉黑状态。 */
    fun updatePeerBlacklist(userId: String, isBlack: Boolean) {
        // Updates for any user other than the open peer are ignored.
        if (userId != peerUserId) return
        // Cancels an in-flight profile fetch so its result does not overwrite the blacklist flag
        // set here.
        peerInfoJob?.cancel()
        // With no profile loaded yet, a default MyInfoResponse is used, so only isBlack carries
        // real data.
        val next = (_peerInfo.value ?: MyInfoResponse()).copy(isBlack = isBlack)
        _peerInfo.value = next
        // Blocking is derived from the whole profile through isChatBlocked, not from isBlack
        // alone.
        _messagingBlocked.value = next.isChatBlocked()
    }

    /** 当前私聊对象 userId。 */
    fun currentPeerUserId(): String = peerUserId

    /** 重新拉取当前会话对方资料。 */
    fun refreshPeerInfo() {
        // Has no effect while a fetch is active, or when peerUserId is not a positive number.
        loadPeerInfo(peerUserId)
    }

    /**
     * 打开会话：切换 [userId]，绑定实时监听并加载系统/自定义快捷消息。
     *
     * 仅在 userId 变化时 release 旧会话并重新拉历史；同 id 再次 open
     * 只刷新展示名称与头像，保留已加载历史。
     */
    fun open(userId: String, chatName: String?, faceUrl: String?) {
        // Reopening the same non-blank peer keeps history and listeners. A new peer, or a blank
        // id, goes through a full release first.
        LogUtils.i("私聊页打开 userId=$userId name=${chatName.orEmpty()}", TAG)
        // A blank userId never takes the reuse branch, even when peerUserId is also blank.
        if (peerUserId == userId && userId.isNotBlank()) {
            LogUtils.i("私聊页复用会话 userId=$userId 历史中=$historyLoading", TAG)
            // 同会话复用：仅刷新展示名称与头像，不清空已加载消息、不重新拉取历史
            if (!chatName.isNullOrBlank()) _title.value = chatName
            if (!faceUrl.isNullOrBlank()) _faceUrl.value = faceUrl
            // 按历史加载状态重放列表
            viewModelScope.launch {
                // While the first page or a history page is pending, only the spinner is shown. A
                // Reset with a rows snapshot follows when finishInitialHistory completes.
                if (awaitingInitialHistory || historyLoading) {
                    _listUpdate.emit(ChatListUpdate.HeaderLoading(true))
                } else {
                    _listUpdate.emit(ChatListUpdate.Reset(rows.toList()))
                }
            }
            loadPeerInfo(userId)
            loadCoinTransferEntry()
            return
        }

        // Clears rows, buffers and listeners of the previous peer before any new state is set.
        release()

        _online.value = null
        peerUserId = userId
        // A blank chatName falls back to the id, e.g. open("1001", "", null) shows "1001".
        _title.value = chatName?.takeIf { it.isNotBlank() } ?: userId
        _faceUrl.value = faceUrl
        // With a blank id the state stays reset and no listeners or requests are started.
        if (userId.isBlank()) {
            LogUtils.w("私聊页打开跳过：userId 为空", TAG)
            return
        }

        ImChatClient.addIncomingListener(incomingListener)
        ImChatClient.addModifiedListener(modifiedListener)
        ImChatClient.markRead(userId)

        // Seeds the status from the current table, because the init collector only runs on the
        // next emission.
        _online.value = ImUserStatusManager.statuses.value[userId]
        ImUserStatusManager.watch(this, setOf(userId))
        // A nickname replaces the title only when the caller gave no chatName. An avatar fills the
        // face URL only when it is still empty.
        ImChatClient.loadProfile(userId) { nickname, avatar ->
            if (!nickname.isNullOrBlank() && chatName.isNullOrBlank()) {
                _title.value = nickname
            }
            if (!avatar.isNullOrBlank() && _faceUrl.value.isNullOrBlank()) {
                _faceUrl.value = avatar
            }
        }

        // Set before the history coroutine starts, so messages arriving meanwhile go to
        // pendingIncoming instead of rows.
        awaitingInitialHistory = true
        // Without a beforeId, loadImHistory treats the page as the first screen and rebuilds rows.
        viewModelScope.launch { loadImHistory(beforeId = null) }
        loadSystemQuickMessages()
        loadCustomQuickMessages()
        loadPeerInfo(userId)
        loadCoinTransferEntry()
    }

    /** 判断是否展示转账入口。 */
    private fun loadCoinTransferEntry() {
        // Any error hides the transfer entry.
        viewModelScope.launch {
            _showCoinTransfer.value = when (val result = sellerRepository.transferCheck()) {
                is ApiResult.Success -> result.data
                is ApiResult.Error -> {
                    LogUtils.w("转账入口判断失败 ${result.detail()}", TAG)
                    false
                }
            }
        }
    }

    /** 拉取当前私聊对象资料，填充拉黑状态与资料。 */
    private fun loadPeerInfo(userId: String) {
        // Only ids that parse to a positive Long are fetched, e.g. "abc" or "0" return at once.
        val targetId = userId.toLongOrNull()?.takeIf { it > 0L } ?: return
        // At most one fetch runs. Later calls return while it is active.
        if (peerInfoJob?.isActive == true) return
        peerInfoJob = viewModelScope.launch {
            // holdLoading is paired with releaseLoading in finally, so cancellation or an error
            // still releases it.
            holdLoading()
            try {
                val result = userRepository.getUserInfo(targetId)
                // Drops the result if the user switched to another peer while the request ran.
                if (userId != peerUserId) return@launch
                when (result) {
                    is ApiResult.Success -> {
                        _messagingBlocked.value = result.data.isChatBlocked()
                        loadPeerCountries(result.data.userInfoRespVO?.country)
                        // Checked again because loadPeerCountries suspends, and the peer may
                        // change during it.
                        if (userId == peerUserId) _peerInfo.value = result.data
                    }

                    is ApiResult.Error -> postError(result.message)
                }
            } finally {
                releaseLoading()
            }
        }
    }

    /** 国家表无缓存时加载一次。 */
    private suspend fun loadPeerCountries(countryCode: String?) {
        // Needed only when the profile has a country code.
        if (countryCode.isNullOrBlank()) return
        val app = AppViewModel.instance
        // The country table is shared app-wide and fetched only when it is empty. On failure it is
        // only logged.
        if (app.countriesByCode.isNotEmpty()) return
        when (val result = appRepository.getCountryList()) {
            is ApiResult.Success -> app.updateCountriesByCode(result.data)
            is ApiResult.Error -> LogUtils.w("私聊国家表加载失败：${result.message}", TAG)
        }
    }

    /** 拉取系统快捷语。 */
    fun loadSystemQuickMessages() {
        viewModelScope.launch {
            _systemQuickChips.value = loadChips(system = SYSTEM)
        }
    }

    /** 拉取自定义快捷语（`system=null`）；未配置时以仅含「新增」的列表展示。 */
    fun loadCustomQuickMessages() {
        viewModelScope.launch {
            val chips = loadChips(system = null)
            // An empty or failed custom list shows a single Add chip.
            _customQuickChips.value = chips.ifEmpty { listOf(QuickChip.Add) }
        }
    }

    /**
     * 发送快捷语组。
     *
     * 按 [QuickChip.Group.sendItems] 顺序依次发送图片/文本气泡。
     */
    fun sendQuickGroup(chip: QuickChip.Group) {
        // Blocked chats and blank peers send nothing. An empty group is skipped with a log.
        if (_messagingBlocked.value) return
        if (peerUserId.isBlank() || chip.sendItems.isEmpty()) {
            LogUtils.w("快捷消息发送跳过 peerBlank=${peerUserId.isBlank()} items=${chip.sendItems.size}", TAG)
            return
        }

        // The target is captured, and fireSendText and fireSendImageContent compare it with
        // peerUserId before handing off. After a peer switch, the remaining items are therefore
        // not sent to the new peer.
        val targetUserId = peerUserId
        viewModelScope.launch {
            for (item in chip.sendItems) {
                // Loading is held per item, so the indicator stays up while each review and upload
                // runs.
                holdLoading()
                try {
                    // Image items go through review and upload like gallery images. Every other
                    // fileType is sent as text.
                    if (item.fileType == TYPE_IMAGE) {
                        fireSendImageContent(item.imageUrl, targetUserId = targetUserId)
                    } else {
                        fireSendText(item.text, targetUserId)
                    }
                } finally {
                    releaseLoading()
                }
                // Applied after every item, including the last.
                delay(QUICK_SEND_GAP_MS)
            }
        }
    }

    /** 切换系统/自定义数据源。 */
    fun toggleQuickSource() {
        _quickSystemMode.value = !_quickSystemMode.value
    }

    /** 按当前最旧的已送达消息 id 向上补历史。 */
    fun loadOlder() {
        // Older pages are not requested once history is finished, while a page is loading, or with
        // no open peer.
        if (historyFinished || historyLoading || peerUserId.isBlank()) return
        // rows is ordered oldest first, so this is the oldest bubble whose id does not start with
        // "local-". That makes the anchor a message with a server id. With no such bubble, nothing
        // is loaded.
        val oldest = rows
            .filterIsInstance<ChatRow.Bubble>()
            .firstOrNull { !it.message.id.startsWith("local-") }
            ?: return
        viewModelScope.launch { loadImHistory(beforeId = oldest.message.id) }
    }

    /** 重发失败消息，会先移除旧气泡再按消息类型重发。 */
    fun retry(message: ChatMessage) {
        // Only FAILED messages are resent, and only while messaging is not blocked.
        if (_messagingBlocked.value) return
        if (message.status != ChatMessage.Status.FAILED) return
        LogUtils.i("私聊重发消息 kind=${message.kind} clientId=${message.clientId}", TAG)
        viewModelScope.launch {
            // The failed bubble is removed by clientId first. The resend then creates a new bubble
            // with a new local id.
            val index = rows.indexOfFirst { it is ChatRow.Bubble && it.message.clientId == message.clientId }
            if (index >= 0) {
                rows.removeAt(index)
                _listUpdate.emit(ChatListUpdate.Remove(index))
            }
            // Image retries pass message.text as the path or URL. Sound converts seconds to
            // milliseconds, e.g. 3 → 3000. Transfers are not resent. Other kinds go through send,
            // which reviews and deduplicates again.
            when (message.kind) {
                ChatMessage.Kind.GIFT -> message.gift?.let { sendGiftCard(it) }
                ChatMessage.Kind.IMAGE -> fireSendImageContent(message.text)
                ChatMessage.Kind.SOUND -> sendSound(message.soundPath, message.soundDurationSec * 1000)
                // A room invitation is resent straight to the current peer with no review step,
                // and each callback upserts its bubble.
                ChatMessage.Kind.ROOM_INVITATION -> message.roomInvitation?.let { invitation ->
                    if (peerUserId.isNotBlank()) {
                        ImChatClient.sendRoomInvitation(
                            peerUserId,
                            invitation,
                        ) { tempId, msg ->
                            viewModelScope.launch { upsertOutgoing(tempId, msg) }
                        }
                    }
                }

                ChatMessage.Kind.TRANSFER -> Unit
                else -> send(message.text)
            }
        }
    }

    /**
     * 向对端发送一条文本。
     *
     * **入口自动并发去重**：相同内容没发完前再次触发直接拒绝发，避免用户连点。
     *
     * 先请求后端审核文本，审核通过后再经 [ImChatClient] 发送气泡。
     */
    fun send(text: String) {
        // Dropped when blocked, when no peer is open, or when the text is blank.
        if (_messagingBlocked.value) return
        val targetUserId = peerUserId
        if (targetUserId.isBlank() || text.isBlank()) return
        // The key ties the dedup to the peer, so the same text to different peers is not treated
        // as a duplicate.
        val key = targetUserId to text
        if (!pendingTexts.add(key)) {
            LogUtils.w("私聊发送跳过：同内容正在发送中 len=${text.length}", TAG)
            return
        }

        viewModelScope.launch {
            try {
                // fireSendText suspends for the review, and the key stays in pendingTexts until it
                // returns.
                val sent = fireSendText(text, targetUserId)
                if (sent) _textSent.emit(text)
            } finally {
                // Always removes the key, even on cancellation or a failed review, so the same
                // text can be sent again later.
                pendingTexts.remove(key)
            }
        }
    }

    /**
     * 发送本地相册图片，上传并审核通过后再发送。
     *
     * @param localPath 本地文件路径。
     */
    fun sendLocalImage(localPath: String) {
        if (_messagingBlocked.value) return
        if (peerUserId.isBlank() || localPath.isBlank()) return
        val targetUserId = peerUserId
        // The peer is captured now, so an upload that finishes after a switch is not sent to the
        // new peer.
        viewModelScope.launch { fireSendImageContent(localPath, targetUserId = targetUserId) }
    }

    /**
     * 发送语音消息。
     *
     * @param localPath 本地语音文件路径。
     * @param durationMs 时长（毫秒）。
     */
    fun sendSound(localPath: String, durationMs: Int) {
        if (_messagingBlocked.value) return
        if (peerUserId.isBlank() || localPath.isBlank()) {
            LogUtils.w("私聊发送语音跳过 peerBlank=${peerUserId.isBlank()} pathBlank=${localPath.isBlank()}", TAG)
            return
        }
        // Sound is sent without a review step. Each callback upserts the bubble by its local id.
        ImChatClient.sendSound(peerUserId, localPath, durationMs) { tempId, msg ->
            viewModelScope.launch { upsertOutgoing(tempId, msg) }
        }
    }

    /** 发送私聊礼物卡片。 */
    fun sendGift(message: IRoomService.PrivateChatGiftMessage) {
        // Copies the room-service gift message field by field into the chat's own card model.
        sendGiftCard(
            ChatMessage.GiftCard(
                businessId = message.businessId,
                serverType = message.serverType,
                title = message.title,
                content = message.content,
                giftId = message.giftId,
                giftName = message.giftName,
                giftImageUrl = message.giftImageUrl,
                giftCount = message.giftCount,
                receiverName = message.receiverName,
            ),
        )
    }

    /** 发送礼物卡片消息，并兼容发送失败后的卡片重试。 */
    private fun sendGiftCard(gift: ChatMessage.GiftCard) {
        if (_messagingBlocked.value) return
        if (peerUserId.isBlank()) {
            LogUtils.w("私聊送礼物跳过：会话对象为空 gift=${gift.giftName}", TAG)
            return
        }
        // Also used by retry for GIFT messages. The callback upserts the new bubble by local id.
        ImChatClient.sendGift(peerUserId, gift) { tempId, msg ->
            viewModelScope.launch { upsertOutgoing(tempId, msg) }
        }
    }

    /** 审核文本后发送；返回是否已交给 IM 发送。 */
    internal suspend fun fireSendText(text: String, targetUserId: String = peerUserId): Boolean {
        // Returns true only when the text passed review and was handed to ImChatClient for the
        // same peer.
        if (_messagingBlocked.value) return false
        if (targetUserId.isBlank() || text.isBlank()) {
            LogUtils.w("快捷消息文本为空，跳过", TAG)
            return false
        }
        // A Success with false means the text was rejected. An Error means the review request
        // itself failed.
        when (val result = textReviewRepository.checkText(text, ImageCheckFrom.CHAT_TEXT)) {
            is ApiResult.Success -> {
                if (!result.data) {
                    LogUtils.w("私聊文本审核未通过 len=${text.length}", TAG)
                    postError(
                        BaseApplication.appContext.getString(R.string.message_chat_text_review_rejected),
                    )
                    return false
                }
                LogUtils.i("私聊文本审核通过 len=${text.length}", TAG)
                // Checked again after the suspending review, because the peer may have changed or
                // been blocked meanwhile.
                if (targetUserId == peerUserId && !_messagingBlocked.value) {
                    // Each callback call upserts the bubble for its local id and is launched into
                    // viewModelScope.
                    ImChatClient.sendText(targetUserId, text) { localId, message ->
                        viewModelScope.launch { upsertOutgoing(localId, message) }
                    }
                    return true
                }
                // Approved text is dropped if the conversation changed during review.
                return false
            }

            is ApiResult.Error -> {
                LogUtils.w("私聊文本审核请求失败 len=${text.length} ${result.detail()}", TAG)
                // A blank server message falls back to a generic review-failure string.
                val message = result.message.ifBlank {
                    BaseApplication.appContext.getString(R.string.message_chat_text_review_failed)
                }
                postError(message)
                return false
            }
        }
    }

    /** 审核图片后发送：远程 URL 直接送审，本地图片先上传送审。 */
    internal suspend fun fireSendImageContent(
        pathOrUrl: String,
        imageWidth: Int = 0,
        imageHeight: Int = 0,
        targetUserId: String = peerUserId,
    ) {
        // Returns without a failure signal when blocked.
        if (_messagingBlocked.value) return
        // The trimmed value is used both for the dedup key and for review, so " a.jpg" and "a.jpg"
        // count as the same image.
        val value = pathOrUrl.trim()
        if (targetUserId.isBlank() || value.isEmpty()) {
            LogUtils.w(
                "私聊发送图片跳过 peerBlank=${targetUserId.isBlank()} valueBlank=${value.isEmpty()}",
                TAG,
            )
            // A blank peer or path is reported through sendFailed as well as logged.
            _sendFailed.tryEmit(Unit)
            return
        }
        val pending = targetUserId to value
        // A second request for the same image to the same peer is ignored until the first
        // finishes.
        if (!pendingImages.add(pending)) return
        // holdLoading is released in finally, along with the pendingImages entry, on every exit
        // path including the early return below.
        holdLoading()
        try {
            // A null result means preparation, upload or review failed, and the error has already
            // been posted.
            val reviewed = reviewImageForSend(value) ?: return
            // Checked after the suspending review: a peer switch or a block drops the image.
            if (targetUserId != peerUserId || _messagingBlocked.value) return
            // The callback checks the peer again when IM reports back, so a late result does not
            // land in another chat's rows.
            val callback: (String, ChatMessage) -> Unit = { localId, message ->
                viewModelScope.launch {
                    if (targetUserId == peerUserId) upsertOutgoing(localId, message)
                }
            }
            // Local paths, including files downloaded by prepareLocalImage, are sent as files.
            // Approved http(s) URLs are sent by URL with the given width and height, which default
            // to 0.
            if (!reviewed.startsWith("http://") && !reviewed.startsWith("https://")) {
                ImChatClient.sendImage(targetUserId, reviewed, callback)
            } else {
                ImChatClient.sendImageUrl(targetUserId, reviewed, callback, imageWidth, imageHeight)
            }
        } finally {
            pendingImages.remove(pending)
            releaseLoading()
        }
    }

    /** 返回审核通过后可发送的路径或 URL，失败返回 null。 */
    private suspend fun reviewImageForSend(value: String): String? {
        // Values without an http(s) prefix are prepared on the IO dispatcher, then uploaded and
        // reviewed.
        if (!value.startsWith("http://") && !value.startsWith("https://")) {
            // prepareLocalImage may block on file checks or a download, hence the IO dispatcher.
            val local = withContext(Dispatchers.IO) { prepareLocalImage(value) }
            if (local.isNullOrBlank()) {
                LogUtils.w("私聊图片本地准备失败 path=${value.take(120)}", TAG)
                _sendFailed.tryEmit(Unit)
                return null
            }
            val result = imageUploader.uploadAndReview(
                Uri.fromFile(File(local)),
                UploadScene.CHAT,
                ImageCheckFrom.CHAT_IMAGE,
            )
            return when (result) {
                is ImageUploadReviewResult.Approved -> {
                    LogUtils.i("私聊图片上传送审通过 path=${local.take(120)}", TAG)
                    // On approval the local file path is returned, so the file itself is what
                    // ImChatClient sends.
                    local
                }

                is ImageUploadReviewResult.UploadFailed -> {
                    LogUtils.w("私聊图片上传失败 ${result.error.code} ${result.error.message}", TAG)
                    // A blank upload error message falls back to a generic upload-failed string.
                    val message = result.error.message.ifBlank {
                        BaseApplication.appContext.getString(R.string.message_chat_image_upload_failed)
                    }
                    postError(message)
                    null
                }

                is ImageUploadReviewResult.ReviewFailed -> {
                    LogUtils.w("私聊图片审核未通过 path=${local.take(120)}", TAG)
                    postError(BaseApplication.appContext.getString(R.string.message_chat_image_review_failed))
                    null
                }
            }
        }
        // Remote URLs are reviewed in place with no download or upload, and the same URL is
        // returned on success.
        return when (val result = imageReviewAwaiter.review(value, ImageCheckFrom.CHAT_IMAGE)) {
            is ApiResult.Success -> {
                LogUtils.i("私聊图片审核通过（远程） url=${value.take(120)}", TAG)
                value
            }

            is ApiResult.Error -> {
                LogUtils.w("私聊图片审核失败（远程） ${result.detail()}", TAG)
                postError(BaseApplication.appContext.getString(R.string.message_chat_image_review_failed))
                null
            }
        }
    }

    /** 追加实时消息；首屏历史未返回时先暂存。 */
    internal suspend fun appendIncoming(message: ChatMessage) {
        // Before the first page is merged, messages are only buffered, with duplicates removed by
        // sameMessage.
        if (awaitingInitialHistory) {
            if (pendingIncoming.none { sameMessage(it, message) }) {
                pendingIncoming.add(message)
            }
            return
        }
        // A message already shown, by id or clientId, is not added again.
        if (containsMessage(message)) return
        // rowsForAppend is given the current rows before they change, so it can decide which rows
        // must precede the bubble.
        val add = ChatRowBuilder.rowsForAppend(rows, message)
        rows.addAll(add)
        _listUpdate.emit(ChatListUpdate.Append(add))
        // The message is shown in the open chat, so the conversation is marked read at once.
        ImChatClient.markRead(peerUserId)
    }

    /** 按本地 id 更新或追加自己发出的消息，并移除同服务端 id 的重复气泡。 */
    internal suspend fun upsertOutgoing(localId: String, message: ChatMessage) {
        // The bubble is keyed by the send call's local id, whatever clientId the message carried.
        val item = message.copy(clientId = localId)
        // An existing bubble with this local id is patched in place. Otherwise the message is
        // appended unless it is already present.
        val index = rows.indexOfFirst { it is ChatRow.Bubble && it.message.clientId == localId }
        if (index >= 0) {
            val old = (rows[index] as ChatRow.Bubble).message
            val bubble = ChatRow.Bubble(item)
            rows[index] = bubble
            // Payload for a partial rebind. A status change, e.g. SENDING to FAILED, gives
            // "status". Equal text, sound path and image URL give null. Any other change gives
            // "text".
            val payload = when {
                old.status != item.status -> "status"
                old.text == item.text &&
                    old.soundPath == item.soundPath &&
                    old.imageBrowseUrl == item.imageBrowseUrl -> null
                else -> "text"
            }
            _listUpdate.emit(ChatListUpdate.Patch(index, bubble, payload))
        } else if (!containsMessage(item)) {
            val add = ChatRowBuilder.rowsForAppend(rows, item)
            rows.addAll(add)
            // The second argument is true only for appends of one's own outgoing messages.
            _listUpdate.emit(ChatListUpdate.Append(add, true))
        }
        // Removes another bubble that has the same server id but a different clientId, e.g. one
        // already added from history. At most one such row is removed per call.
        val dupIndex = rows.indexOfFirst {
            it is ChatRow.Bubble && it.message.id == item.id && it.message.clientId != localId
        }
        if (dupIndex >= 0) {
            rows.removeAt(dupIndex)
            _listUpdate.emit(ChatListUpdate.Remove(dupIndex))
        }
        // A FAILED status from IM also fires the sendFailed signal.
        if (item.status == ChatMessage.Status.FAILED) {
            _sendFailed.tryEmit(Unit)
        }
    }

    /** 拉取一页历史；[beforeId] 为 null 时为首屏。 */
    private suspend fun loadImHistory(beforeId: String?) {
        // A second call while a page is loading returns without doing anything.
        if (historyLoading) return
        historyLoading = true
        val older = beforeId != null
        // The header spinner is shown for both the first page and older pages.
        _listUpdate.emit(ChatListUpdate.HeaderLoading(true))
        val page = awaitHistory(peerUserId, beforeId)
        if (page == null) {
            LogUtils.w("私聊历史拉取无结果 userId=$peerUserId beforeId=$beforeId", TAG)
        } else {
            LogUtils.i("私聊历史拉取完成 userId=$peerUserId beforeId=$beforeId count=${page.size}", TAG)
        }
        // A timed-out first page keeps current rows but still drains buffered messages and clears
        // awaitingInitialHistory. A timed-out older page only hides the spinner.
        if (page == null) {
            if (older) {
                _listUpdate.emit(ChatListUpdate.HeaderLoading(false))
            } else {
                finishInitialHistory(rebuildFromPage = false)
            }
        } else if (older) {
            applyOlderPage(page)
        } else {
            // An empty first page means there is nothing to page back to.
            if (page.isEmpty()) historyFinished = true
            finishInitialHistory(rebuildFromPage = true, page = page)
        }
        // A short page also ends paging, e.g. 12 messages with PAGE_HINT 20.
        if (page != null && page.size < PAGE_HINT) {
            historyFinished = true
        }
        // Reset only on this normal exit path.
        historyLoading = false
    }

    /** 首屏结束：用历史重建列表，保留仍在发送中的本地消息，再并入暂存的实时消息。 */
    private suspend fun finishInitialHistory(
        rebuildFromPage: Boolean,
        page: List<ChatMessage> = emptyList(),
    ) {
        if (rebuildFromPage) {
            // Own messages whose clientId starts with "local-" are kept across the rebuild, one
            // per clientId, so a bubble sent before history arrived is not lost.
            val sticky = rows
                .mapNotNull { (it as? ChatRow.Bubble)?.message }
                .filter { it.isSelf && it.clientId.startsWith("local-") }
                .distinctBy { it.clientId }
            rows.clear()
            // Rows are rebuilt from the page first, then buffered realtime messages are added,
            // then the kept local messages, each skipped if already present.
            rows.addAll(ChatRowBuilder.toRows(page))
            drainPendingIncoming()
            appendAbsent(sticky)
        } else {
            drainPendingIncoming()
        }
        // Cleared only after the merge, so appendIncoming keeps buffering until rows are complete.
        awaitingInitialHistory = false
        // Reset carries a full copy, so the UI replaces its list instead of applying deltas.
        _listUpdate.emit(ChatListUpdate.Reset(rows.toList()))
    }

    private suspend fun applyOlderPage(page: List<ChatMessage>) {
        // An empty older page ends paging and hides the spinner.
        if (page.isEmpty()) {
            historyFinished = true
            _listUpdate.emit(ChatListUpdate.HeaderLoading(false))
            return
        }
        // Ids already shown are filtered out, so overlapping pages do not duplicate bubbles.
        val known = rows.mapNotNull { (it as? ChatRow.Bubble)?.message?.id }.toSet()
        val older = page.filter { it.id !in known }
        // A page made only of known messages also ends paging.
        if (older.isEmpty()) {
            historyFinished = true
            _listUpdate.emit(ChatListUpdate.HeaderLoading(false))
        } else {
            applyPrepend(older)
        }
    }

    private fun drainPendingIncoming() {
        if (pendingIncoming.isEmpty()) return
        // The buffer is copied before clearing, and its messages are appended in arrival order.
        val pending = pendingIncoming.toList()
        pendingIncoming.clear()
        appendAbsent(pending)
        ImChatClient.markRead(peerUserId)
    }

    /**
     * Each message is checked against rows as they grow, so duplicates inside the list are skipped
     * too.
     */
    private fun appendAbsent(messages: List<ChatMessage>) {
        for (message in messages) {
            if (!containsMessage(message)) {
                rows.addAll(ChatRowBuilder.rowsForAppend(rows, message))
            }
        }
    }

    private fun containsMessage(message: ChatMessage): Boolean =
        rows.any { it is ChatRow.Bubble && sameMessage(it.message, message) }

    /**
     * Messages count as the same if either the server id or the client id matches.
     */
    internal fun sameMessage(a: ChatMessage, b: ChatMessage): Boolean =
        a.id == b.id || a.clientId == b.clientId

    private suspend fun applyPrepend(olderMessages: List<ChatMessage>) {
        val prependRows = ChatRowBuilder.toRows(olderMessages)
        // When the builder says the current leading time row is redundant after the prepend, it is
        // removed. The UI is told through the same flag to remove it as well.
        val dropTime = ChatRowBuilder.shouldDropLeadingTime(prependRows, rows)
        if (dropTime && rows.isNotEmpty() && rows[0] is ChatRow.Time) {
            rows.removeAt(0)
        }
        // Older rows go in at index 0, keeping rows ordered oldest first.
        rows.addAll(0, prependRows)
        _listUpdate.emit(ChatListUpdate.Prepend(prependRows, dropTime))
    }

    /** 拉取一页 IM 历史，超时返回 null。 */
    private suspend fun awaitHistory(userId: String, beforeId: String?): List<ChatMessage>? {
        LogUtils.i("私聊历史拉取开始 userId=$userId beforeId=$beforeId", TAG)
        // Returns null if the callback does not arrive within HISTORY_TIMEOUT_MS.
        val page = withTimeoutOrNull(HISTORY_TIMEOUT_MS) {
            suspendCancellableCoroutine<List<ChatMessage>> { cont ->
                ImChatClient.loadHistory(userId, beforeId, PAGE_HINT) { messages ->
                    if (cont.isActive) cont.resume(messages)
                }
            }
        }
        if (page == null) {
            LogUtils.w("私聊历史拉取超时 userId=$userId beforeId=$beforeId timeoutMs=20000", TAG)
        }
        return page
    }

    /** 本地文件直接返回路径；远程图片下载到缓存目录后返回本地路径。 */
    internal fun prepareLocalImage(pathOrUrl: String): String? {
        // The value is resolved through ImageUrlRegistry first. An empty result yields null.
        val value = ImageUrlRegistry.resolve(pathOrUrl.trim()) as String
        if (value.isEmpty()) return null
        // A local value is returned only if it names an existing regular file. Otherwise the
        // result is null.
        if (!value.startsWith("http://") && !value.startsWith("https://")) {
            return if (File(value).isFile) value else null
        }
        val t0 = SystemClock.elapsedRealtime()
        return try {
            val conn = URL(value).openConnection() as HttpURLConnection
            // Connect waits up to 15 s and read up to 30 s, and redirects are followed.
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            conn.instanceFollowRedirects = true
            conn.inputStream.use { input ->
                val dir = File(BaseApplication.appContext.cacheDir, "quick_send")
                dir.mkdirs()
                // The extension comes from the last path segment without the query, capped at 4
                // characters. Examples: ".../b.png?x=1" → "png", ".../photo" with no dot → "jpg",
                // "a.webp1" → "webp".
                val ext = value.substringBefore('?').substringAfterLast('/')
                    .substringAfterLast('.', "jpg").take(4)
                // A random UUID name keeps repeated downloads of one URL from overwriting each
                // other.
                val file = File(dir, "${UUID.randomUUID()}.$ext")
                FileOutputStream(file).use { output -> input.copyTo(output) }
                LogUtils.i(
                    "快捷消息图片下载完成 size=${file.length()} " +
                        "costMs=${SystemClock.elapsedRealtime() - t0} url=${value.take(120)}",
                    TAG,
                )
                file.absolutePath
            }
        } catch (e: Exception) {
            LogUtils.e(
                "快捷消息图片下载失败 costMs=${SystemClock.elapsedRealtime() - t0} url=$value",
                e,
                TAG,
            )
            null
        }
    }

    /**
     * Resets everything bound to the current peer. The invitation and application state maps are
     * not cleared here.
     */
    private fun release() {
        if (peerUserId.isNotBlank()) {
            LogUtils.i("私聊页关闭 userId=$peerUserId 消息数=${rows.size}", TAG)
        }
        // Stops a pending profile fetch so it cannot fill _peerInfo after the reset.
        peerInfoJob?.cancel()
        peerInfoJob = null
        _peerInfo.value = null
        _messagingBlocked.value = false
        ImUserStatusManager.unwatch(this)
        ImChatClient.removeIncomingListener(incomingListener)
        ImChatClient.removeModifiedListener(modifiedListener)
        // 清空单聊缓冲，避免跨用户串消息
        rows.clear()
        pendingIncoming.clear()
        historyFinished = false
        historyLoading = false
        awaitingInitialHistory = false
        // Clearing the peer makes the listeners and the status collector ignore further events
        // until the next open.
        peerUserId = ""
        _showCoinTransfer.value = false
    }

    override fun onCleared() {
        // Detaches listeners and the status watch before the ViewModel goes away.
        release()
        super.onCleared()
    }

    /**
     * Items the mapper cannot turn into a chip are dropped. A failed request yields an empty list.
     */
    private suspend fun loadChips(system: Int?): List<QuickChip> {
        return when (val result = repository.quickList(system)) {
            is ApiResult.Success -> result.data
                .mapNotNull { QuickMessagePreviewMapper.toChip(it) }

            is ApiResult.Error -> {
                LogUtils.w("快捷消息加载失败 system=$system ${result.message}", TAG)
                emptyList()
            }
        }
    }

    /**
     * Short code-and-message text used in log lines.
     */
    internal fun ApiResult.Error.detail(): String = "code=$code msg=$message"
}
