/*
 * Keeps a live map of which watched users are online or offline, using the Tencent IM SDK's status
 * subscriptions. Callers register sets of user IDs per owner. Every registration change, reconnect
 * or login change sends a signal to a conflated channel, and one loop debounces these signals,
 * reconciles SDK subscriptions with the union of wanted IDs, then queries current statuses. SDK
 * push events update the map directly and stamp a per-user revision, so a query answer started
 * earlier cannot overwrite a newer push. All mutable state is touched only inside coroutines of
 * the main-dispatcher scope.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserStatus
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ImUserStatusManager {
    private const val TAG = "TencentIM"
    /**
     * Caps the wanted set. For example, a union of 250 IDs keeps only the first 200 in owner
     * insertion order.
     */
    private const val MAX_SUBSCRIPTIONS = 200
    private const val BATCH_SIZE = 100
    private const val UPDATE_INTERVAL_MS = 600L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Insertion order here decides which IDs survive the subscription cap. An owner with an empty
     * set is removed rather than stored.
     */
    private val owners = LinkedHashMap<Any, Set<String>>()
    /**
     * IDs the SDK has confirmed as subscribed. The set is changed only after a successful
     * callback.
     */
    private val subscribed = LinkedHashSet<String>()
    /**
     * Conflated, so any burst of signals collapses into one pending element and trySend never
     * fails for capacity.
     */
    private val changes = Channel<Unit>(Channel.CONFLATED)
    /**
     * Bumped on every login emission. A reconcile compares its snapshot after each SDK await and
     * stops if the value moved.
     */
    private var session = 0L
    /**
     * Global counter. statusRevisions stores the revision of each user's latest push, which lets a
     * query tell whether a push arrived while it was in flight.
     */
    private var revision = 0L
    private val statusRevisions = mutableMapOf<String, Long>()

    private val _statuses = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val statuses: StateFlow<Map<String, Boolean>> = _statuses.asStateFlow()

    private val listener = object : V2TIMSDKListener() {
        override fun onUserStatusChanged(userStatusList: MutableList<V2TIMUserStatus>?) {
            scope.launch {
                if (!ImManager.loggedIn.value) return@launch
                val currentOnline = wantedUsers()
                val next = _statuses.value.toMutableMap()
                userStatusList.orEmpty().forEach { status ->
                    val userId = status.userID.orEmpty()
                    // Pushes for users no longer wanted are ignored, so the map never regains
                    // pruned IDs.
                    if (userId !in currentOnline) return@forEach
                    // Stamping before applying makes any query already in flight skip its answer
                    // for this user.
                    revision += 1
                    statusRevisions[userId] = revision
                    applyStatus(next, status)
                    LogUtils.i("IM 在线状态变更 userId=$userId type=${status.statusType} online=${next[userId]}", TAG)
                }
                _statuses.value = next
            }
        }

        override fun onConnectSuccess() {
            // A reconnect schedules a full reconcile and a fresh status query.
            refresh()
        }
    }

    init {
        V2TIMManager.getInstance().addIMSDKListener(listener)
        scope.launch {
            // Each login emission wipes local subscription state and statuses and bumps session,
            // so an in-flight reconcile aborts.
            ImManager.loggedIn.collect {
                session += 1
                subscribed.clear()
                statusRevisions.clear()
                _statuses.value = emptyMap()
                changes.trySend(Unit)
                LogUtils.i("IM 在线状态订阅重置", TAG)
            }
        }
        scope.launch {
            for (change in changes) {
                // Debounces: the first signal waits 600 ms, and signals arriving meanwhile are
                // drained so they produce only one update.
                delay(UPDATE_INTERVAL_MS)
                // Drop changes that arrived during the delay before updating once.
                while (changes.tryReceive().isSuccess) {
                    Unit
                }
                updateSubscriptions()
            }
        }
    }

    fun watch(owner: Any, userIds: Set<String>) {
        scope.launch {
            // Blank IDs are dropped. For example, setOf("a", "") stores only "a", and an all-blank
            // set unwatches the owner.
            val next = userIds.filterNot { it.isBlank() }.toSet()
            val previous = owners[owner].orEmpty()
            if (previous == next) return@launch
            if (next.isEmpty()) owners.remove(owner) else owners[owner] = next
            changes.trySend(Unit)
        }
    }

    fun unwatch(owner: Any) {
        watch(owner, emptySet())
    }

    fun refresh() {
        changes.trySend(Unit)
    }

    private fun wantedUsers(): Set<String> {
        return owners.values.flatten().distinct().take(MAX_SUBSCRIPTIONS).toSet()
    }

    private suspend fun updateSubscriptions() {
        if (!ImManager.loggedIn.value) return
        val currentSession = session
        val online = wantedUsers()
        // Unwanted users are pruned right away, before any SDK call returns.
        _statuses.value = _statuses.value.filterKeys { it in online }
        (subscribed - online).chunked(BATCH_SIZE).forEach { batch ->
            val success = changeSubscription(batch, subscribe = false)
            if (currentSession != session || !ImManager.loggedIn.value) return
            if (success) {
                // Failed batches stay in subscribed, so the next reconcile retries the
                // unsubscribe.
                subscribed.removeAll(batch.toSet())
            }
        }
        (online - subscribed).take(MAX_SUBSCRIPTIONS - subscribed.size).chunked(BATCH_SIZE).forEach { batch ->
            val success = changeSubscription(batch, subscribe = true)
            if (currentSession != session || !ImManager.loggedIn.value) return
            if (success) {
                subscribed += batch
            }
        }
        if (online.isEmpty()) return
        // Snapshot revisions before querying so pushes during the query can be detected.
        val querySnapshot = statusRevisions.toMap()
        val queried = queryStatuses(online.toList())
        if (currentSession != session || !ImManager.loggedIn.value) return
        val updated = _statuses.value.toMutableMap()
        val currentOnline = wantedUsers()
        // Users with no push since the snapshot lose their old value. If the query omits them or
        // fails (null), they become unknown rather than stale.
        online.filter { statusRevisions[it] == querySnapshot[it] }.forEach(updated::remove)
        queried.orEmpty().forEach { status ->
            val userId = status.userID.orEmpty()
            if (userId in currentOnline && statusRevisions[userId] == querySnapshot[userId]) {
                applyStatus(updated, status)
            }
        }
        // Filtering again covers owners that changed while the query was pending.
        _statuses.value = updated.filterKeys { it in currentOnline }
    }

    private fun applyStatus(target: MutableMap<String, Boolean>, status: V2TIMUserStatus) {
        val userId = status.userID.orEmpty()
        // Online maps to true, and offline or unlogined to false. Any other type removes the
        // entry, so it reads as unknown.
        when (status.statusType) {
            V2TIMUserStatus.V2TIM_USER_STATUS_ONLINE -> target[userId] = true
            V2TIMUserStatus.V2TIM_USER_STATUS_OFFLINE,
            V2TIMUserStatus.V2TIM_USER_STATUS_UNLOGINED -> target[userId] = false
            else -> target.remove(userId)
        }
    }

    private suspend fun changeSubscription(users: List<String>, subscribe: Boolean): Boolean {
        // Suspends until the SDK callback and resumes with true on success or false on error. The
        // isActive check avoids resuming a continuation that was already cancelled.
        return suspendCancellableCoroutine { continuation ->
            val action = if (subscribe) "订阅" else "取消订阅"
            val callback = object : V2TIMCallback {
                override fun onSuccess() {
                    LogUtils.i("IM $action 在线状态成功 count=${users.size}", TAG)
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.w("IM $action 在线状态失败 code=$code msg=$desc", TAG)
                    if (continuation.isActive) continuation.resume(false)
                }
            }
            if (subscribe) {
                V2TIMManager.getInstance().subscribeUserStatus(users, callback)
            } else {
                V2TIMManager.getInstance().unsubscribeUserStatus(users, callback)
            }
        }
    }

    /**
     * Returns null on error, which the caller treats like an empty result when clearing unstamped
     * users.
     */
    private suspend fun queryStatuses(users: List<String>): List<V2TIMUserStatus>? {
        return suspendCancellableCoroutine { continuation ->
            V2TIMManager.getInstance().getUserStatus(users, object : V2TIMValueCallback<MutableList<V2TIMUserStatus>> {
                override fun onSuccess(result: MutableList<V2TIMUserStatus>?) {
                    LogUtils.i("IM 查询在线状态成功 count=${result?.size ?: 0}", TAG)
                    if (continuation.isActive) continuation.resume(result.orEmpty())
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.w("IM 查询在线状态失败 code=$code msg=$desc", TAG)
                    if (continuation.isActive) continuation.resume(null)
                }
            })
        }
    }
}
