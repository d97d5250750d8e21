/*
 * Wraps the Tencent IM SDK in one process-wide object. `init` sets up the SDK once for an app id.
 * `login` and `logout` manage the account session, and `handleSessionReady` then registers
 * listeners, reloads conversations, fetches the unread count and replays any pending room and
 * common group joins. Join targets are remembered while logged out, and generation counters make
 * callbacks from superseded requests be ignored. Conversation pages are merged into a map keyed by
 * conversation id and published sorted into StateFlows. Incoming messages are queued and handled
 * by a single IO coroutine that feeds SharedFlows and the H5 event bus, while `resetLocalState` is
 * the shared teardown for logout, account switch and being kicked offline.
 */
package com.fendavia.im

import android.content.Context
import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.ImRecentContact
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ConversationItem
import com.fendavia.im.model.ImTaskComplete
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * IM 管理器，负责 SDK 的初始化、登录登出、进退群与会话状态。
 *
 * 拉取/监听/状态聚合后写入状态流供界面订阅；业务主体(登录、进群、会话)用 [LogUtils]
 * 完整记日志；条件不满足或正在处理时直接跳过并说明。收到的消息按 type 过滤后转发给 H5。
 */
object ImManager {
    private const val TAG = "TencentIM"

    /**
     * Number of conversations requested per `getConversationList` call; `nextSeq` carries the
     * paging cursor from one page to the next.
     */
    private const val PAGE_SIZE = 50

    /**
     * Extra buffer for `_roomMessages`. Emission uses `tryEmit`, so once a slow collector leaves
     * 16 messages pending, the next one is dropped and logged as a dispatch failure.
     */
    private const val ROOM_MESSAGE_BUFFER = 16
    private const val TASK_COMPLETE_BUFFER = 8

    /**
     * Runs on first access to the object; object properties and init blocks run in textual order,
     * so this log comes before any field is set.
     */
    init {
        LogUtils.i("TencentIM ImManager IM 初始化")
    }

    /**
     * Messages whose JSON `type` field is in this set are not posted to H5 by
     * `forwardMessageToH5`; room dispatch does not look at this set.
     */
    private val H5_SKIPPED_PUSH_TYPES = setOf(6, 7)

    /**
     * Application context stored by `init`. `ensureSdk` returns false while it is null, so calling
     * `login` before `init` does nothing.
     */
    private var appContext: Context? = null
    private var sdkAppId: Int = 0
    /**
     * Set only from the `initSDK` result in `ensureSdk`. Once it is true, `ensureSdk` returns
     * early and `init` refuses a different sdkAppId.
     */
    private var sdkInited = false
    /**
     * Guarded by synchronizing on the list itself. Notifications iterate a copy from
     * `observersSnapshot`, so an observer may add or remove observers while being notified.
     */
    private val observers = mutableListOf<ImSdkObserver>()

    /**
     * Desired common group id, set by `joinCommonGroup`. `resetLocalState` does not clear it, so
     * it is rejoined after the next session becomes ready.
     */
    private var commonGroupId: String? = null
    private var joinedCommonGroupId: String? = null
    private var joiningCommonGroupId: String? = null
    /**
     * `joined` and `joining` track SDK progress for the room group. `lastRoomGroupId` is the room
     * the caller currently wants; it survives `resetLocalState` and is cleared only by
     * `quitRoomGroup`.
     */
    private var joinedRoomGroupId: String? = null
    private var joiningRoomGroupId: String? = null
    private var lastRoomGroupId: String? = null
    /**
     * Generation counter for room joins. Each request captures its value, and any later increment
     * (room change, retry, quit, reset) makes that request's callback see a mismatch and skip the
     * state update.
     */
    private var roomGroupJoinRequestId = 0L
    /**
     * Paging state: `listLoading` blocks overlapping page loads and `listFinished` stops
     * `loadMoreConversations`. `listRequestId` plays the same invalidation role as
     * `roomGroupJoinRequestId`, but for page callbacks.
     */
    private var listFinished = false
    private var listLoading = false
    /**
     * `loggingIn` blocks overlapping logins. `loggingOut` makes the kicked-offline and
     * userSig-expired callbacks be ignored while an explicit logout is running.
     */
    private var loggingIn = false
    private var loggingOut = false
    private var nextSeq = 0L
    private var listRequestId = 0L
    /**
     * Keyed by conversationId, so repeated pages or listener updates replace entries instead of
     * duplicating them. Insertion order is not what gets published, because `publishConversations`
     * sorts by timestamp.
     */
    private val conversationMap = LinkedHashMap<String, ConversationItem>()

    private val _conversations = MutableStateFlow<List<ConversationItem>>(emptyList())
    val conversations: StateFlow<List<ConversationItem>> = _conversations.asStateFlow()

    private val _recentContacts = MutableStateFlow<List<ImRecentContact>>(emptyList())
    val recentContacts: StateFlow<List<ImRecentContact>> = _recentContacts.asStateFlow()

    private val _unreadCount = MutableStateFlow(0L)
    val unreadCount: StateFlow<Long> = _unreadCount.asStateFlow()

    private val _loggedIn = MutableStateFlow(false)
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    /**
     * Holds the numeric room id of the last failed join, or null. It is cleared on a new attempt,
     * on success, on quitting the wanted room and on reset.
     */
    private val _roomGroupJoinFailure = MutableStateFlow<Long?>(null)
    val roomGroupJoinFailure: StateFlow<Long?> = _roomGroupJoinFailure.asStateFlow()

    /**
     * Holds the numeric id of the room group whose join was confirmed, or null after a quit or
     * reset.
     */
    private val _roomGroupJoined = MutableStateFlow<Long?>(null)
    val roomGroupJoined: StateFlow<Long?> = _roomGroupJoined.asStateFlow()

    /**
     * These SharedFlows have no replay, so a collector receives only messages emitted after it
     * subscribes.
     */
    private val _roomMessages = MutableSharedFlow<ImRoomMessage>(extraBufferCapacity = ROOM_MESSAGE_BUFFER)
    val roomMessages: SharedFlow<ImRoomMessage> = _roomMessages.asSharedFlow()

    private val _taskCompletions = MutableSharedFlow<ImTaskComplete>(extraBufferCapacity = TASK_COMPLETE_BUFFER)
    val taskCompletions: SharedFlow<ImTaskComplete> = _taskCompletions.asSharedFlow()

    /**
     * Reflects SDK initialization only, not whether a user is logged in.
     */
    val isReady: Boolean
        get() = sdkInited

    /**
     * Reads the SDK's own login status, whereas the `loggedIn` flow is maintained locally by this
     * object.
     */
    val isLoggedIn: Boolean
        get() = isSdkLoggedIn()

    val isLoggingIn: Boolean
        get() = loggingIn

    /**
     * 初始化 SDK、监听回调与登录态。
     *
     * @param context 上下文，内部保存其 Application 上下文
     * @param sdkAppId 腾讯云 SDKAppID
     * @return 是否初始化成功
     */
    fun init(context: Context, sdkAppId: Int): Boolean {
        if (sdkAppId <= 0) {
            LogUtils.e("IM 初始化失败：SDKAppID 无效", tag = TAG)
            return false
        }
        // A repeated `init` with the same id falls through: `ensureSdk` returns true without
        // reinitializing, and only the stored context is replaced.
        if (sdkInited && this.sdkAppId != sdkAppId) {
            LogUtils.e("IM 已用 sdkAppId=${this.sdkAppId} 初始化，拒绝切换到 $sdkAppId", tag = TAG)
            return false
        }
        val app = context.applicationContext
        appContext = app
        this.sdkAppId = sdkAppId

        // When SDK init fails, `appContext` and `sdkAppId` stay set, so a later `login` calls
        // `ensureSdk` and tries `initSDK` again.
        if (!ensureSdk()) {
            return false
        }

        LogUtils.i("IM 初始化完成 sdkAppId=$sdkAppId", tag = TAG)

        // SDK 已保留登录态时直接恢复会话。
        if (isSdkLoggedIn()) {
            LogUtils.i("IM 本地登录态已恢复 userId=${V2TIMManager.getInstance().loginUser}", tag = TAG)
            handleSessionReady(refreshUnread = true)
        }
        return true
    }

    fun addObserver(observer: ImSdkObserver) {
        // Duplicates are ignored, so an observer added twice is notified once and is removed by a
        // single `removeObserver` call.
        synchronized(observers) {
            if (observer !in observers) observers.add(observer)
        }
    }

    fun removeObserver(observer: ImSdkObserver) {
        synchronized(observers) {
            observers.remove(observer)
        }
    }


    fun login(userId: String, userSig: String) {
        // Returns before `loggingIn` is touched, so blank credentials never block a later login.
        if (userId.isBlank() || userSig.isBlank()) {
            LogUtils.w("IM 登录跳过：缺少凭证 userIdBlank=${userId.isBlank()} sigBlank=${userSig.isBlank()}", tag = TAG)
            return
        }
        // Can initialize the SDK lazily here when `init` stored a context but its own SDK init
        // failed.
        if (!ensureSdk()) {
            LogUtils.w("IM 登录跳过：SDK 初始化失败或尚未配置", tag = TAG)
            return
        }
        // Same user already logged in: no SDK call is made, but `handleSessionReady` still reloads
        // conversations, replays pending joins and notifies `onSessionReady`. For example, calling
        // `login("a", sig)` twice makes the second call refresh without fetching the unread count.
        if (isSdkLoggedIn() && V2TIMManager.getInstance().loginUser == userId) {
            LogUtils.i("IM 登录跳过：已是当前用户 userId=$userId", tag = TAG)
            handleSessionReady(refreshUnread = false)
            return
        }
        // This check comes after the same-user case, so that case is served even while another
        // login is in flight.
        if (loggingIn) {
            LogUtils.i("IM 登录跳过：正在登录 userId=$userId", tag = TAG)
            return
        }
        // Cleared by `handleSessionReady` on success, by the `doLogin` error branch, or by
        // `resetLocalState`.
        loggingIn = true
        LogUtils.i("IM 登录开始 userId=$userId sigLen=${userSig.length}", tag = TAG)
        // A different user is logged in: log out first, then log in whether or not that logout
        // succeeds. `resetLocalState` in between drops the previous account's conversations, joins
        // and flow values.
        if (isSdkLoggedIn()) {
            val current = V2TIMManager.getInstance().loginUser
            LogUtils.i("IM 换账号，先登出 current=$current target=$userId", tag = TAG)
            V2TIMManager.getInstance().logout(object : V2TIMCallback {
                override fun onSuccess() {
                    LogUtils.i("IM 换账号登出成功，开始登录 userId=$userId", tag = TAG)
                    resetLocalState()
                    // resetLocalState clears loggingIn, so it is set again here to keep blocking
                    // concurrent login calls until doLogin finishes. The error branch below does
                    // the same.
                    loggingIn = true
                    doLogin(userId, userSig)
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.w("IM 换账号前登出失败，仍尝试登录 code=$code desc=$desc", tag = TAG)
                    resetLocalState()
                    loggingIn = true
                    doLogin(userId, userSig)
                }
            })
        } else {
            doLogin(userId, userSig)
        }
    }

    /** 登出 IM。 */
    fun logout() {
        // When neither the SDK nor the local flag reports a login, local state is still reset
        // without any SDK call.
        if (!isSdkLoggedIn() && !_loggedIn.value) {
            LogUtils.i("IM 登出跳过：当前未登录", tag = TAG)
            resetLocalState()
            return
        }
        // Set before the SDK call so that kick or userSig callbacks arriving during logout are
        // ignored. Both outcomes clear it and reset local state, so a failed logout still leaves
        // this object logged out.
        loggingOut = true
        LogUtils.i("IM 登出开始 userId=${V2TIMManager.getInstance().loginUser}", tag = TAG)
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                loggingOut = false
                resetLocalState()
                LogUtils.i("IM 登出成功", tag = TAG)
            }

            override fun onError(code: Int, desc: String?) {
                loggingOut = false
                resetLocalState()
                LogUtils.e("IM 登出失败 code=$code msg=$desc", tag = TAG)
            }
        })
    }

    /**
     * 记录并请求加入房间群。
     *
     * 群 ID 即 [roomId] 的字符串形式。
     */
    fun joinRoomGroup(roomId: Long) {
        if (roomId <= 0L) {
            LogUtils.w("IM 进群跳过：房间 id 非法 roomId=$roomId", tag = TAG)
            return
        }
        // The group id is the decimal string of the room id; for example, 1024 gives "1024".
        val groupId = roomId.toString()
        // On a switch to another room, any in-flight join is forgotten and its request id
        // invalidated. That join's success is then quit through the room-mismatch branch, and its
        // failure is ignored. When the same room is requested again, the joining marker is kept,
        // so `joinLastRoomGroup` skips a duplicate request.
        if (lastRoomGroupId != groupId) {
            joiningRoomGroupId = null
            roomGroupJoinRequestId += 1
        }
        lastRoomGroupId = groupId
        _roomGroupJoinFailure.value = null
        LogUtils.i("IM 进群开始 roomId=$roomId", tag = TAG)
        joinLastRoomGroup()
    }

    /** 记录并加入公共群；未登录时等登录成功后再加入。 */
    fun joinCommonGroup(groupId: String) {
        // Trimmed before storing, so " g1 " becomes "g1". The id is stored even while logged out
        // and replayed by `handleSessionReady`.
        val normalized = groupId.trim()
        if (normalized.isEmpty()) {
            LogUtils.w("IM 公共群加入跳过：groupId 为空", tag = TAG)
            return
        }
        commonGroupId = normalized
        joinConfiguredCommonGroup()
    }

    private fun joinConfiguredCommonGroup() {
        val groupId = commonGroupId ?: return
        if (!isSdkLoggedIn()) {
            LogUtils.i("IM 未登录，公共群等登录成功后补 groupId=$groupId", tag = TAG)
            return
        }
        // Prevents duplicate requests for the same id while a join is pending or done.
        if (joinedCommonGroupId == groupId || joiningCommonGroupId == groupId) {
            LogUtils.i("IM 公共群加入跳过：已加入或正在加入 groupId=$groupId", tag = TAG)
            return
        }
        // Only one common group is kept: a previously joined different group is quit before the
        // new request.
        joinedCommonGroupId?.takeIf { it != groupId }?.let(::quitStaleCommonGroup)
        // Marked as joining before the request, so repeated calls skip until the callback clears
        // it.
        joiningCommonGroupId = groupId
        LogUtils.i("IM 公共群加入请求 groupId=$groupId", tag = TAG)
        V2TIMManager.getInstance().joinGroup(groupId, "", object : V2TIMCallback {
            override fun onSuccess() {
                joiningCommonGroupId = null
                joinedCommonGroupId = groupId
                LogUtils.i("IM 公共群加入成功 groupId=$groupId", tag = TAG)
                // If the target changed while this request was in flight, the group just joined is
                // quit and a join for the current `commonGroupId` is issued.
                if (commonGroupId != groupId) {
                    quitStaleCommonGroup(groupId)
                    joinConfiguredCommonGroup()
                }
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                joiningCommonGroupId = null
                LogUtils.e("IM 公共群加入失败 groupId=$groupId code=$errorCode msg=$errorMessage", tag = TAG)
                // A failure for the still-current id is only logged. Because
                // `joiningCommonGroupId` is cleared, a later `joinCommonGroup` with the same id
                // will try again.
                if (commonGroupId != groupId) {
                    joinConfiguredCommonGroup()
                }
            }
        })
    }

    private fun quitStaleCommonGroup(groupId: String) {
        // The joined marker is cleared before the SDK call, so local state shows no common group
        // even if the quit fails.
        if (joinedCommonGroupId == groupId) {
            joinedCommonGroupId = null
        }
        V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.i("IM 旧公共群退出成功 groupId=$groupId", tag = TAG)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                LogUtils.e("IM 旧公共群退出失败 groupId=$groupId code=$errorCode msg=$errorMessage", tag = TAG)
            }
        })
    }

    /** 手动重试进群；已在群内时跳过，正在加入时作废旧请求后重新发起。 */
    fun retryJoinRoomGroup(roomId: Long) {
        val groupId = roomId.toString()
        // No id validation happens here; `joinRoomGroup` rejects non-positive ids.
        if (joinedRoomGroupId == groupId) {
            LogUtils.i("IM 重试进群跳过：已在群内 groupId=$groupId", tag = TAG)
            return
        }
        // A join for this group is still pending: it is forgotten and invalidated, so its callback
        // is ignored and `joinLastRoomGroup` sends a fresh request.
        if (joiningRoomGroupId == groupId) {
            joiningRoomGroupId = null
            roomGroupJoinRequestId += 1
        }
        joinRoomGroup(roomId)
    }

    /** 实际发起进群请求；无待进群房间、未登录、已在群内或正在加入时直接跳过并说明。 */
    private fun joinLastRoomGroup() {
        val groupId = lastRoomGroupId ?: return
        // Not logged in: `lastRoomGroupId` stays set and `handleSessionReady` calls this again
        // after login.
        if (!isSdkLoggedIn()) {
            LogUtils.i("IM 未登录，进群等登录成功后补 groupId=$groupId", tag = TAG)
            return
        }
        if (joinedRoomGroupId == groupId || joiningRoomGroupId == groupId) {
            LogUtils.i("IM 进群跳过：已在群内或正在加入 groupId=$groupId", tag = TAG)
            return
        }
        _roomGroupJoinFailure.value = null
        joiningRoomGroupId = groupId
        // Increment and capture, for example 4 becomes 5 for this request. If a quit or retry
        // raises the counter to 6 before the callback, the callback compares 5 with 6 and skips
        // the state update.
        roomGroupJoinRequestId += 1
        val requestId = roomGroupJoinRequestId
        LogUtils.i("IM 进群请求 groupId=$groupId", tag = TAG)
        V2TIMManager.getInstance().joinGroup(groupId, "", object : V2TIMCallback {
            override fun onSuccess() {
                // The wanted room changed since the request, so the group just joined is quit.
                // This check comes before the request-id check, so it applies even to invalidated
                // requests.
                if (lastRoomGroupId != groupId) {
                    LogUtils.w("IM 进群成功但房间已切换，补退群 groupId=$groupId current=$lastRoomGroupId", tag = TAG)
                    quitGroup(groupId)
                    return
                }
                // Same room but superseded by a newer request, as after a retry; the newer
                // request's callback decides the state.
                if (requestId != roomGroupJoinRequestId) return
                joiningRoomGroupId = null
                joinedRoomGroupId = groupId
                // `groupId` came from `roomId.toString()`, so `toLong` yields the room id again.
                _roomGroupJoined.value = groupId.toLong()
                _roomGroupJoinFailure.value = null
                LogUtils.i("IM 进群成功 groupId=$groupId", tag = TAG)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                LogUtils.e("IM 进群失败 groupId=$groupId code=$errorCode msg=$errorMessage", tag = TAG)
                // A failure for an outdated request or a room no longer wanted is only logged and
                // leaves the flows untouched.
                if (requestId != roomGroupJoinRequestId || lastRoomGroupId != groupId) return
                joiningRoomGroupId = null
                _roomGroupJoinFailure.value = groupId.toLong()
            }
        })
    }

    /**
     * 退出房间群。
     *
     * [roomId] 应与 [joinRoomGroup] 使用的房间 ID 相同。
     */
    fun quitRoomGroup(roomId: Long) {
        if (roomId <= 0L) {
            LogUtils.w("IM 退群跳过：房间 id 非法 roomId=$roomId", tag = TAG)
            return
        }
        val groupId = roomId.toString()
        LogUtils.i("IM 退群开始 roomId=$roomId joined=$joinedRoomGroupId", tag = TAG)
        // When this is the wanted room, it is forgotten so it is not rejoined after login, and any
        // in-flight join is invalidated; a later success of that join quits the group through the
        // mismatch branch.
        if (lastRoomGroupId == groupId) {
            lastRoomGroupId = null
            joiningRoomGroupId = null
            roomGroupJoinRequestId += 1
            _roomGroupJoinFailure.value = null
        }
        // The SDK quit is called only for a confirmed join; an unconfirmed one is handled by its
        // own callback.
        if (joinedRoomGroupId == groupId) {
            quitGroup(groupId)
        } else {
            LogUtils.i("IM 退群跳过：未进过该群 groupId=$groupId", tag = TAG)
        }
    }

    private fun quitGroup(groupId: String) {
        // Local joined state and its flow are cleared first, so they read as not joined even when
        // the SDK call is skipped or fails.
        if (joinedRoomGroupId == groupId) {
            joinedRoomGroupId = null
            _roomGroupJoined.value = null
        }
        if (!isSdkLoggedIn()) {
            LogUtils.w("IM 退群跳过：未登录 groupId=$groupId", tag = TAG)
            return
        }
        LogUtils.i("IM 退群请求 groupId=$groupId", tag = TAG)
        V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.i("IM 退群成功 groupId=$groupId", tag = TAG)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                LogUtils.e("IM 退群失败 groupId=$groupId code=$errorCode msg=$errorMessage", tag = TAG)
            }
        })
    }

    /**
     * 在已进入的房间群内发送文本消息。
     *
     * 未登录、未进群或内容为空时直接跳过并说明。
     */
    fun sendRoomText(text: String, onResult: (ok: Boolean, error: String?) -> Unit = { _, _ -> }) {
        // Sends only to the confirmed room group, never to the common group. The text is trimmed,
        // so "  hi " sends "hi".
        val groupId = joinedRoomGroupId
        val content = text.trim()
        if (groupId.isNullOrBlank() || content.isEmpty() || !isSdkLoggedIn()) {
            LogUtils.w("IM 房间文本发送跳过：未进群、内容为空或未登录 groupId=$groupId", tag = TAG)
            // Precondition failures report `(false, null)`. SDK errors report their description
            // instead, and a blank description is turned into null.
            onResult(false, null)
            return
        }
        val msg = V2TIMManager.getMessageManager().createTextMessage(content)
        if (msg == null) {
            LogUtils.e("IM 房间文本发送失败：createTextMessage 返回 null", tag = TAG)
            onResult(false, null)
            return
        }
        LogUtils.i("IM 房间文本发送开始 groupId=$groupId len=${content.length}", tag = TAG)
        // Positional arguments: no single receiver because this is a group message, priority 0,
        // not limited to online users, and no offline push info.
        V2TIMManager.getMessageManager().sendMessage(
            msg,
            null,
            groupId,
            0,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) = Unit

                override fun onSuccess(message: V2TIMMessage?) {
                    LogUtils.i("IM 房间文本发送成功 groupId=$groupId msgID=${message?.msgID}", tag = TAG)
                    onResult(true, null)
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 房间文本发送失败 groupId=$groupId code=$code msg=$desc", tag = TAG)
                    onResult(false, desc?.ifBlank { null })
                }
            },
        )
    }

    /** 从头刷新会话列表。 */
    fun refreshConversations() {
        // The cursor is reset, the map cleared and `listRequestId` bumped so an in-flight page is
        // dropped. `listLoading` is cleared so the stale load does not block this one. The flows
        // keep their old list until the first new page is merged.
        LogUtils.i("IM 刷新会话列表", tag = TAG)
        nextSeq = 0L
        listFinished = false
        conversationMap.clear()
        listRequestId += 1
        listLoading = false
        loadConversationPage()
    }

    /** 加载下一页会话。 */
    fun loadMoreConversations() {
        if (listFinished || listLoading) {
            LogUtils.i("IM 加载更多会话跳过 finished=$listFinished loading=$listLoading", tag = TAG)
            return
        }
        LogUtils.i("IM 加载更多会话 seq=$nextSeq", tag = TAG)
        loadConversationPage()
    }

    private fun loadConversationPage() {
        if (listLoading) {
            LogUtils.i("IM 拉取会话列表跳过：正在加载 seq=$nextSeq", tag = TAG)
            return
        }
        // Not logged in: returns before setting `listLoading`, so nothing stays blocked.
        if (!isSdkLoggedIn()) {
            LogUtils.w("IM 拉取会话列表跳过：未登录", tag = TAG)
            return
        }
        listLoading = true
        val requestId = listRequestId
        LogUtils.i("IM 拉取会话列表请求 seq=$nextSeq pageSize=$PAGE_SIZE", tag = TAG)
        V2TIMManager.getConversationManager().getConversationList(
            nextSeq,
            PAGE_SIZE,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult?) {
                    // A stale callback returns without touching `listLoading`, because the refresh
                    // that invalidated it already reset that flag.
                    if (requestId != listRequestId) return
                    listLoading = false
                    // On a null result the cursor is not advanced, so the next
                    // `loadMoreConversations` requests the same seq again.
                    if (result == null) {
                        LogUtils.w("IM 拉取会话列表结果为空 seq=$nextSeq", tag = TAG)
                        return
                    }
                    mergeConversations(result.conversationList)
                    nextSeq = result.nextSeq
                    listFinished = result.isFinished
                    LogUtils.i(
                        "IM 拉取会话列表成功 count=${result.conversationList?.size ?: 0}" +
                            " kept=${conversationMap.size}" +
                            " finished=$listFinished nextSeq=$nextSeq",
                        tag = TAG,
                    )
                }

                override fun onError(code: Int, desc: String?) {
                    if (requestId != listRequestId) return
                    listLoading = false
                    LogUtils.e("IM 拉取会话列表失败 code=$code desc=$desc", tag = TAG)
                }
            },
        )
    }

    private fun mergeConversations(list: List<V2TIMConversation>?) {
        // Entries for which the mapper returns null are skipped; a null list merges nothing but
        // still republishes.
        val items = list.orEmpty().mapNotNull { ConversationMapper.from(it) }
        // A later entry with the same conversationId replaces the earlier one.
        items.forEach { conversationMap[it.conversationId] = it }
        publishConversations()
    }

    private fun publishConversations() {
        // Sorted newest first: timestamps 100, 300 and 200 publish as 300, 200, 100. The recent
        // contacts keep that order and drop entries the mapper returns null for.
        val sorted = conversationMap.values.sortedByDescending { it.timestamp }
        _conversations.value = sorted
        _recentContacts.value = sorted.mapNotNull { ConversationMapper.toRecentContact(it) }
    }

    private fun fetchTotalUnread() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(count: Long?) {
                // A null count is published as 0.
                val value = count ?: 0L
                _unreadCount.value = value
                LogUtils.i("IM 拉取未读数成功 count=$value", tag = TAG)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.e("IM 拉取未读数失败 code=$code desc=$desc", tag = TAG)
            }
        })
    }

    private fun ensureConversationListener() {
        // Added on every session ready and removed by `resetLocalState`; the message listener
        // below follows the same pairing.
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
    }

    private fun ensureMessageListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
    }

    private fun dispatchRoomMessage(msg: V2TIMMessage, content: String?) {
        val groupId = msg.groupID
        // A message is accepted from three sources: the confirmed room group, the configured
        // common group (whether or not it is joined yet), or a group-less message from sender
        // "administrator". For example, with joined "1024", a message in "1024" passes and one in
        // "2048" is dropped.
        val isCurrentRoomGroup = !groupId.isNullOrBlank() && groupId == joinedRoomGroupId
        val isConfiguredCommonGroup = !groupId.isNullOrBlank() && groupId == commonGroupId
        val isAdministratorMessage = groupId.isNullOrBlank() && msg.sender == "administrator"
        if (!isCurrentRoomGroup && !isConfiguredCommonGroup && !isAdministratorMessage) {
            LogUtils.d("IM 房间消息未分发：非当前群、公共群或管理员定向 msgID=${msg.msgID} groupId=$groupId joined=$joinedRoomGroupId common=$commonGroupId sender=${msg.sender}", tag = TAG)
            return
        }
        if (content == null) {
            LogUtils.w("IM 房间消息未分发：无文本内容 msgID=${msg.msgID} elemType=${msg.elemType}", tag = TAG)
            return
        }
        // 管理员定向的任务完成消息走独立流，其余作为房间消息分发。
        ImTaskComplete.fromJson(content)?.takeIf { isAdministratorMessage }?.let {
            val emitted = _taskCompletions.tryEmit(it)
            LogUtils.i("IM 任务完成消息${if (emitted) "已分发" else "分发失败"} taskId=${it.taskId} showNotice=${it.showNotice}", tag = TAG)
            return
        }
        // For administrator messages, `groupId` is passed through as null or blank.
        val emitted = _roomMessages.tryEmit(ImRoomMessage(groupId = groupId, text = content))
        if (emitted) {
            LogUtils.i("IM 房间消息已分发 groupId=$groupId len=${content.length}", tag = TAG)
        } else {
            LogUtils.w("IM 房间消息分发失败：缓冲已满 groupId=$groupId", tag = TAG)
        }
    }

    /**
     * 按 type 剔除送礼推送，其余消息 JSON 转发给 H5。
     */
    private fun forwardMessageToH5(msg: V2TIMMessage, content: String?) {
        if (content == null) return
        // Content that is not JSON or has no `type` yields -1 and is forwarded. For example,
        // {"type":6} is dropped, while {"type":3} and "hello" are posted. This path does not apply
        // the group filter used by `dispatchRoomMessage`.
        val type = runCatching { JSONObject(content).optInt("type", -1) }.getOrDefault(-1)
        if (type in H5_SKIPPED_PUSH_TYPES) {
            LogUtils.d("IM 消息未转发 H5：送礼推送 type=$type msgID=${msg.msgID}", tag = TAG)
            return
        }
        MyEvent.post("global_im_message_received", content)
    }

    private fun resetLocalState() {
        // `lastRoomGroupId`, `commonGroupId`, `loggingOut` and SDK init are left as they are, so
        // the desired groups are rejoined on the next session. Both request counters are bumped so
        // that callbacks from the old session skip their updates.
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        conversationMap.clear()
        nextSeq = 0L
        listFinished = false
        listLoading = false
        listRequestId += 1
        loggingIn = false
        joinedRoomGroupId = null
        joiningRoomGroupId = null
        roomGroupJoinRequestId += 1
        _roomGroupJoined.value = null
        _roomGroupJoinFailure.value = null
        joiningCommonGroupId = null
        joinedCommonGroupId = null
        _conversations.value = emptyList()
        _recentContacts.value = emptyList()
        _unreadCount.value = 0L
        _loggedIn.value = false
        _connected.value = false
    }

    private fun ensureSdk(): Boolean {
        if (sdkInited) {
            LogUtils.i("IM SDK 已经初始化过了 sdkAppId=$sdkAppId", tag = TAG)
            return true
        }
        // Without a stored context (`init` never called) this returns false without touching the
        // SDK.
        val ctx = appContext ?: return false

        val config = V2TIMSDKConfig().apply {
            logLevel = 4
        }
        // The listener is registered before `initSDK`, so connection callbacks fired during init
        // are received.
        V2TIMManager.getInstance().addIMSDKListener(sdkListener)
        // A false result leaves `sdkInited` unset, so the next `init` or `login` attempts
        // initialization again.
        sdkInited = V2TIMManager.getInstance().initSDK(ctx, sdkAppId, config)
        if (sdkInited) {
            LogUtils.i("IM SDK 初始化成功 sdkAppId=$sdkAppId", tag = TAG)
        } else {
            LogUtils.e("IM SDK 初始化失败 sdkAppId=$sdkAppId", tag = TAG)
        }
        return sdkInited
    }

    private fun doLogin(userId: String, userSig: String) {
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.i("IM 登录成功 userId=$userId", tag = TAG)
                // `handleSessionReady` clears `loggingIn` and publishes the logged-in state.
                handleSessionReady(refreshUnread = true)
            }

            override fun onError(code: Int, desc: String?) {
                loggingIn = false
                LogUtils.e("IM 登录失败 code=$code msg=$desc", tag = TAG)
                _loggedIn.value = false
                // Observers receive the SDK code, with a null description passed as an empty
                // string.
                observersSnapshot().forEach { it.onLoginFailed(code, desc.orEmpty()) }
            }
        })
    }

    /**
     * 登录成功或恢复已登录态后：更新状态、注册监听、刷新会话并补进待加入的群，
     * 最后通知观察者。
     */
    private fun handleSessionReady(refreshUnread: Boolean) {
        // Listeners are registered before the conversation refresh, so changes arriving during
        // paging merge into the same map. The joins run here because both join methods require an
        // SDK login. Observers are notified after these requests start, not after they complete.
        loggingIn = false
        _loggedIn.value = true
        _connected.value = true
        LogUtils.i("IM 会话就绪 userId=${V2TIMManager.getInstance().loginUser} refreshUnread=$refreshUnread", tag = TAG)
        ensureConversationListener()
        ensureMessageListener()
        refreshConversations()
        if (refreshUnread) fetchTotalUnread()
        joinLastRoomGroup()
        joinConfiguredCommonGroup()
        observersSnapshot().forEach { it.onSessionReady() }
    }

    fun setSelfProfile(nickname: String?, faceUrl: String?) {
        if (!isSdkLoggedIn()) {
            LogUtils.i("IM 写资料跳过：未登录", tag = TAG)
            return
        }
        // Blank values count as absent, and only the present field is set. For example, nickname
        // "Ann" with faceUrl "" sends just the nickname.
        val finalNickname = nickname?.takeIf { it.isNotBlank() }
        val finalFaceUrl = faceUrl?.takeIf { it.isNotBlank() }
        if (finalNickname == null && finalFaceUrl == null) {
            LogUtils.w("IM 写资料跳过：昵称和头像都为空", tag = TAG)
            return
        }
        val info = V2TIMUserFullInfo().apply {
            finalNickname?.let { setNickname(it) }
            finalFaceUrl?.let { setFaceUrl(it) }
        }
        LogUtils.i("IM 写入自己资料 nick=${finalNickname.orEmpty()} hasFace=${finalFaceUrl != null}", tag = TAG)
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.i("IM 写入自己资料成功", tag = TAG)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.e("IM 写入自己资料失败 code=$code desc=$desc", tag = TAG)
            }
        })
    }

    private fun isSdkLoggedIn(): Boolean {
        // Only the LOGINED status counts; a login still in progress reads as not logged in.
        return V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED
    }

    private fun observersSnapshot(): List<ImSdkObserver> = synchronized(observers) { observers.toList() }

    private val sdkListener = object : V2TIMSDKListener() {
        // Connection callbacks change only `connected`; `loggedIn` is left as it is.
        override fun onConnecting() {
            _connected.value = false
            LogUtils.i("IM 连接中", tag = TAG)
        }

        override fun onConnectSuccess() {
            _connected.value = true
            LogUtils.i("IM 连接成功", tag = TAG)
        }

        override fun onConnectFailed(code: Int, error: String?) {
            _connected.value = false
            LogUtils.e("IM 连接失败 code=$code msg=$error", tag = TAG)
        }

        // Being kicked offline clears all local session state and then notifies observers, without
        // calling the SDK logout.
        override fun onKickedOffline() {
            // 主动登出过程中到达的回调忽略，不当作被踢下线处理。
            if (loggingOut) {
                LogUtils.i("IM 被踢下线回调到达，但正在主动登出，忽略", tag = TAG)
                return
            }
            LogUtils.w("IM 被踢下线", tag = TAG)
            resetLocalState()
            observersSnapshot().forEach { it.onKickedOffline() }
        }

        override fun onUserSigExpired() {
            if (loggingOut) {
                LogUtils.i("IM userSig 过期回调到达，但正在主动登出，忽略", tag = TAG)
                return
            }
            LogUtils.w("IM userSig 已过期", tag = TAG)
            // An expired userSig only notifies observers; local state is kept until they act.
            observersSnapshot().forEach { it.onUserSigExpired() }
        }
    }

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            LogUtils.i("IM 会话新增 count=${conversationList?.size ?: 0}", tag = TAG)
            mergeConversations(conversationList)
        }

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            LogUtils.i("IM 会话变更 count=${conversationList?.size ?: 0}", tag = TAG)
            mergeConversations(conversationList)
        }

        override fun onConversationDeleted(conversationIDList: MutableList<String>?) {
            // A null list is treated as empty, and the remaining map is republished in sorted
            // order.
            val ids = conversationIDList ?: emptyList()
            LogUtils.i("IM 会话删除 count=${ids.size} ids=$ids", tag = TAG)
            ids.forEach { conversationMap.remove(it) }
            publishConversations()
        }

        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            LogUtils.i("IM 未读数变化 count=$totalUnreadCount", tag = TAG)
            // The SDK total is published as is, replacing any value from `fetchTotalUnread`.
            _unreadCount.value = totalUnreadCount
        }
    }

    /**
     * 消息监听器：只把收到的消息入队，由独立消费协程处理，避免阻塞 SDK 回调线程。
     */
    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // The channel is unlimited, so `trySend` is not refused for capacity and the SDK
            // callback returns at once.
            messageQueue.trySend(msg)
        }
    }

    /** SDK 收包回调入队，消费协程串行处理。 */
    private val messageQueue = Channel<V2TIMMessage>(Channel.UNLIMITED)

    /**
     * `SupervisorJob` keeps a failure in one child from cancelling the scope; work runs on the IO
     * dispatcher.
     */
    private val messageScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Must stay below `messageQueue` and `messageScope`: object initializers run in textual order,
     * so moving this block above them would use properties that are not yet set.
     */
    init {
        messageScope.launch {
            // A single consumer, so messages are handled one at a time in arrival order.
            for (msg in messageQueue) {
                val content = ImMessageLogger.contentOf(msg)
                ImMessageLogger.log(msg, content)
                // Each message takes both paths: room dispatch is filtered by group, and H5
                // forwarding is filtered by type.
                dispatchRoomMessage(msg, content)
                forwardMessageToH5(msg, content)
            }
        }
    }
}
