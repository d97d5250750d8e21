/*
 * Keeps one process-wide, in-memory copy of the signed-in user's profile as three StateFlows: the
 * raw response, the header model and the payroll summary. The account MMKV store backs these flows
 * so a header can be shown before any network reply. Cached reads first rebuild the header from
 * disk or the login session, and the room, car and bubble reads also start one background server
 * sync per process. All refresh calls share one async fetch on an IO scope. A successful fetch
 * commits memory, the disk snapshot, the room id, the car and the chat bubble under a single lock,
 * and clearing the account store resets everything through a registered listener.
 */
package com.fendavia.main.mine.data

import android.os.SystemClock
import com.fendavia.chat.crash.BuglyManager
import com.fendavia.core.account.AccountProfile
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.event.MyEvent
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.AvatarFrameResp
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.main.mine.model.MineHeaderUi
import com.fendavia.main.mine.model.PayrollState
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import com.fendavia.ui.util.UserIdRules
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 「我的」全局状态：与服务端资料同步；磁盘快照见 [MmkvAccountStore.saveProfile]。
 */
object MyInfoStore {

    private const val TAG = "Mine"
    /** 全局节流单读最小间隔毫秒：1 分钟 = 1×60×1000。 */
    private const val THROTTLE_INTERVAL_MS = 1 * 60 * 1000L

    private val repository = UserRepository()
    /**
     * SupervisorJob keeps a failed or cancelled fetch from cancelling the scope, so later
     * refreshes can still launch on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Stays null until the first successful fetch and again after clearMemory; the update methods
     * only copy an existing value, so they leave memory unchanged while it is null.
     */
    private val _info = MutableStateFlow<MyInfoResponse?>(null)
    val myInfoData: StateFlow<MyInfoResponse?> = _info.asStateFlow()

    /** 头部首屏可读数据：切页 / 进程重启时优先展示。 */
    private val _header = MutableStateFlow<MineHeaderUi?>(null)
    val header: StateFlow<MineHeaderUi?> = _header.asStateFlow()

    /** 接单状态与待处理数量的轻摘要。 */
    private val _payroll = MutableStateFlow<PayrollState?>(null)
    val payroll: StateFlow<PayrollState?> = _payroll.asStateFlow()

    /**
     * Guards syncedThisProcess, lastThrottledRefreshAt and refreshJob, and also wraps the fetch's
     * commit block so a clear and a commit never run interleaved.
     */
    private val lock = Any()
    // 本进程是否已经对齐过服务器（内存标记，不持久化）。
    private var syncedThisProcess = false
    // 上次节流单读发出时的 SystemClock.elapsedRealtime；0 表示从未执行过。
    private var lastThrottledRefreshAt: Long = 0L
    /**
     * The current shared fetch; while it is active, every caller of startRefresh awaits this same
     * request instead of starting another.
     */
    private var refreshJob: Deferred<ApiResult<Unit>>? = null

    /**
     * Kept in a field so one fixed lambda instance is registered with the account store for the
     * object's whole lifetime.
     */
    private val onAccountCleared = { clearMemory() }

    init {
        MmkvAccountStore.addClearListener(onAccountCleared)
        // The safe cast drops any payload that is not a Long; a Long goes to updateRoomId, which
        // patches memory and the disk cache.
        MyEvent.observeSticky("global_owned_room_changed", "my_info_store_owned_room") { rid ->
            (rid as? Long)?.let(::updateRoomId)
        }
    }

    /**
     * Makes the header match the logged-in user before returning it; returns null when logged out
     * and never touches the network.
     */
    fun cachedHeader(): MineHeaderUi? {
        emitCache()
        return _header.value
    }

    /**
     * Shows the cached header first, then awaits the shared fetch; if a fetch is already running,
     * this returns that fetch's result.
     */
    suspend fun refresh(): ApiResult<Unit> {
        emitCache()
        return startRefresh().await()
    }

    /**
     * 触发一次「我的」单读，最小间隔 [THROTTLE_INTERVAL_MS]（60 秒）；
     * 间隔未到或未登录时静默跳过，已到则转发到 [refresh]。
     */
    suspend fun refreshThrottled(): ApiResult<Unit>? {
        // elapsedRealtime is monotonic and ignores wall-clock changes, so the interval holds even
        // if the user changes the device time.
        val now = SystemClock.elapsedRealtime()
        synchronized(lock) {
            // When logged out, this returns before the timestamp is set, so the first call after
            // login is never throttled.
            if (currentUserId() <= 0L) return null
            // Example: last run at 100_000 and now 130_000 gives 30_000 < 60_000, so the call is
            // skipped; at now 160_000 it runs. Zero means the single read has never been sent.
            if (lastThrottledRefreshAt != 0L &&
                now - lastThrottledRefreshAt < THROTTLE_INTERVAL_MS
            ) {
                return null
            }
            // The time is stamped before the request, so a failed refresh also blocks retries for
            // the full interval.
            lastThrottledRefreshAt = now
        }
        return refresh()
    }

    /**
     * Returns the disk cache, which may be null, only while no response is in memory; otherwise it
     * returns the response's roomId, with null or non-positive values turned into 0.
     */
    fun cachedRoomId(): Long? {
        syncLatestOnce()
        val info = _info.value ?: return MmkvAccountStore.getOwnedRoomIdCache()
        return info.roomId?.takeIf { it > 0L } ?: 0L
    }

    suspend fun resolveRoomId(): ApiResult<Long> {
        // A 0 from memory counts as resolved and is returned as success; only a null result
        // reaches the network.
        cachedRoomId()?.let { return ApiResult.Success(it) }
        return refreshRoomId()
    }

    /**
     * After success, _info normally holds the response, so cachedRoomId is non-null; if a clear
     * ran meanwhile, the result falls back to disk or 0.
     */
    private suspend fun refreshRoomId(): ApiResult<Long> = when (val r = startRefresh().await()) {
        is ApiResult.Success -> ApiResult.Success(cachedRoomId() ?: 0L)
        is ApiResult.Error -> r
    }

    /**
     * Memory wins even when its car is null, because a null car from the server means the user has
     * no car, not a reason to read disk.
     */
    fun cachedCar(): AvatarFrameResp? {
        syncLatestOnce()
        _info.value?.let { return it.userInfoRespVO?.car }
        return readDiskCar()
    }

    fun cachedChatBubble(): AvatarFrameResp? {
        syncLatestOnce()
        _info.value?.let { return it.userInfoRespVO?.chatBubble }
        return readDiskChatBubble()
    }

    /**
     * Patches only the header; _info and disk keep the old frame. While the header is null (logged
     * out), nothing changes.
     */
    fun updateAvatarFrame(animationUrl: String?, imageUrl: String?) {
        emitCache()
        _header.update { header ->
            header?.copy(
                avatarFrameAnimationUrl = animationUrl,
                avatarFrameImageUrl = imageUrl,
            )
        }
    }

    /**
     * Sets both avatar fields to the same URL in memory, disk and header, then asks the message
     * service to sync the IM profile. The disk write happens even when _info is null.
     */
    fun updateAvatar(url: String) {
        emitCache()
        _info.update { value ->
            value?.copy(
                userInfoRespVO = value.userInfoRespVO?.copy(
                    avatar = url,
                    avatarBig = url,
                ),
            )
        }
        MmkvAccountStore.putAvatarUrl(url)
        MmkvAccountStore.putAvatarBigUrl(url)
        _header.update { header ->
            header?.copy(
                avatarUrl = url,
                avatarBig = url,
            )
        }
        RouterManager.getService(IMessageService::class.java)?.syncSelfImProfile()
    }

    fun updateNickname(nickname: String) {
        emitCache()
        _info.update { value ->
            value?.copy(userInfoRespVO = value.userInfoRespVO?.copy(nickname = nickname))
        }
        MmkvAccountStore.updateNickname(nickname)
        _header.update { header ->
            header?.copy(nickname = nickname)
        }
        RouterManager.getService(IMessageService::class.java)?.syncSelfImProfile()
    }

    /**
     * Skips emitCache; a non-positive id clears the disk room cache instead of saving it.
     */
    fun updateRoomId(roomId: Long) {
        _info.update { value ->
            value?.copy(roomId = roomId)
        }
        persistRoomId(roomId)
    }

    fun updateCar(animationUrl: String?, imageUrl: String?) {
        // A null or blank animation means removal: for example, updateCar("", "x.png") sets car to
        // null and clears the disk entry.
        val car = animationUrl?.takeIf { it.isNotBlank() }?.let {
            AvatarFrameResp(animation = it, goodsImage = imageUrl)
        }
        _info.update { value ->
            value?.copy(
                userInfoRespVO = value.userInfoRespVO?.copy(car = car),
            )
        }
        persistCar(car)
    }

    /** 写入接单状态 [acceptingOrders] 与待处理数量 [pendingCount]（负数按 0 计）；尚无摘要时不变。 */
    fun applyPayrollCenter(acceptingOrders: Boolean, pendingCount: Long) {
        _payroll.update { cur ->
            cur?.copy(
                acceptingOrders = acceptingOrders,
                pendingCount = pendingCount.coerceAtLeast(0L),
            )
        }
    }

    /**
     * Cancelling under the lock makes an in-flight fetch fail ensureActive before it commits, so
     * nothing from the old account is written after the clear. Resetting syncedThisProcess lets
     * the next account sync lazily again.
     */
    fun clearMemory() {
        synchronized(lock) {
            refreshJob?.cancel()
            refreshJob = null
            syncedThisProcess = false
            lastThrottledRefreshAt = 0L
        }
        _info.value = null
        _header.value = null
        _payroll.value = null
        bindCrashUser(null)
    }

    /**
     * The check runs under the lock but startRefresh runs after it; if two callers race here,
     * startRefresh's reuse of an active job keeps them on one request.
     */
    private fun syncLatestOnce() {
        synchronized(lock) {
            if (syncedThisProcess || currentUserId() <= 0L) return
        }
        startRefresh()
    }

    private fun startRefresh(): Deferred<ApiResult<Unit>> {
        synchronized(lock) {
            // The flag is set only with a valid id, so a call made while logged out does not
            // suppress the lazy sync after login.
            if (currentUserId() > 0L) syncedThisProcess = true
            refreshJob?.takeIf { it.isActive }?.let { return it }
            // async starts at once; finished jobs are replaced, while an active one is returned as
            // is.
            return scope.async { fetch() }.also { refreshJob = it }
        }
    }

    private suspend fun fetch(): ApiResult<Unit> {
        return when (val result = repository.myInfo()) {
            is ApiResult.Success -> {
                val data = result.data
                // Taken before the lock because currentCoroutineContext is a suspend call, and the
                // synchronized block below must not suspend.
                val context = currentCoroutineContext()
                synchronized(lock) {
                    // Throws CancellationException if clearMemory cancelled this job, so a logout
                    // during the request leaves no stale profile behind.
                    context.ensureActive()
                    _info.value = data
                    val ui = data.toHeaderUi()
                    writeDisk(ui)
                    // A missing or non-positive roomId clears the disk cache; for example, roomId
                    // = 0 calls persistRoomId(0L).
                    data.roomId?.takeIf { it > 0L }?.let { persistRoomId(it) } ?: persistRoomId(0L)
                    persistCar(data.userInfoRespVO?.car)
                    persistChatBubble(data.userInfoRespVO?.chatBubble)
                    _header.value = ui
                    _payroll.value = data.toPayrollState()
                    bindCrashUser(ui)
                    // 记录本次单读结果与 roomId。
                    LogUtils.i(
                        "我的资料刷新成功 userId=${ui.userId} roomId=${data.roomId ?: 0} vip=${ui.vip} authenticated=${ui.authenticated}",
                        tag = TAG,
                    )
                }
                ApiResult.Success(Unit)
            }
            is ApiResult.Error -> {
                // On error no state changes, so the existing cached values stay visible; the Error
                // itself is returned to every awaiting caller.
                LogUtils.w(
                    "我的资料刷新失败 code=${result.code} msg=${result.message}",
                    tag = TAG,
                )
                result
            }
        }
    }

    private fun persistRoomId(roomId: Long) {
        if (roomId > 0) MmkvAccountStore.saveOwnedRoomId(roomId) else MmkvAccountStore.clearOwnedRoomId()
    }

    private fun persistCar(car: AvatarFrameResp?) {
        // A blank animation counts as no car, and the stored image is cleared along with it.
        val animation = car?.animation?.takeIf { it.isNotBlank() }
        if (animation != null) {
            MmkvAccountStore.saveCar(animation, car?.goodsImage)
        } else {
            MmkvAccountStore.clearCar()
        }
    }

    private fun readDiskCar(): AvatarFrameResp? {
        // Without a stored animation this returns null, even if an image URL is still saved.
        val animation = MmkvAccountStore.getCarAnimationUrl() ?: return null
        return AvatarFrameResp(
            animation = animation,
            goodsImage = MmkvAccountStore.getCarImageUrl(),
        )
    }

    private fun persistChatBubble(chatBubble: AvatarFrameResp?) {
        // Only the animation URL is stored; readDiskChatBubble reads it back through
        // getChatBubbleImageUrl into animation, so goodsImage is not kept across restarts.
        MmkvAccountStore.saveChatBubble(chatBubble?.animation)
    }

    private fun readDiskChatBubble(): AvatarFrameResp? {
        val image = MmkvAccountStore.getChatBubbleImageUrl() ?: return null
        return AvatarFrameResp(animation = image)
    }

    /**
     * A header already built for the current id is left alone, so live edits such as a new avatar
     * are not overwritten. Otherwise the disk snapshot is used, then the login-session fallback.
     */
    private fun emitCache() {
        val loginId = currentUserId()
        if (loginId <= 0L) {
            _header.value = null
            return
        }
        if (_header.value?.userId == loginId.toString()) return
        _header.value = readDisk() ?: fromLoginSession()
    }

    private fun readDisk(): MineHeaderUi? {
        val loginId = currentUserId()
        // The snapshot must belong to this exact id, so a profile left over from another account
        // is never shown.
        if (loginId <= 0L || !MmkvAccountStore.hasProfileSnapshot(loginId)) return null
        return MineHeaderUi(
            nickname = MmkvAccountStore.nicknameFlow.value.orEmpty(),
            avatarUrl = MmkvAccountStore.avatarUrlFlow.value,
            avatarBig = MmkvAccountStore.avatarBigUrl,
            userId = MmkvAccountStore.getUserIdText() ?: loginId.toString(),
            age = MmkvAccountStore.getAge(),
            gender = MmkvAccountStore.getGender(),
            country = MmkvAccountStore.getCountry(),
            friends = MmkvAccountStore.getFriends(),
            following = MmkvAccountStore.getFollowing(),
            followers = MmkvAccountStore.getFollowers(),
            userLevel = MmkvAccountStore.getUserLevel(),
            anchorLevel = MmkvAccountStore.getAnchorLevel(),
            authenticated = MmkvAccountStore.getAuthenticated(),
            vip = MmkvAccountStore.getVip(),
            vipLevel = MmkvAccountStore.getVipLevel(),
            mail = MmkvAccountStore.getMail(),
        )
    }

    /**
     * Skips the write when logged out; after saving, it asks the message service to sync the IM
     * profile.
     */
    private fun writeDisk(ui: MineHeaderUi) {
        val loginId = currentUserId()
        if (loginId <= 0L) return
        MmkvAccountStore.saveProfile(
            AccountProfile(
                userId = loginId,
                userIdText = ui.userId,
                nickname = ui.nickname,
                avatarUrl = ui.avatarUrl,
                avatarBigUrl = ui.avatarBig,
                age = ui.age,
                gender = ui.gender,
                country = ui.country,
                friends = ui.friends,
                following = ui.following,
                followers = ui.followers,
                userLevel = ui.userLevel,
                anchorLevel = ui.anchorLevel,
                authenticated = ui.authenticated,
                vip = ui.vip,
                vipLevel = ui.vipLevel,
                mail = ui.mail?.takeIf { it.isNotBlank() },
            ),
        )
        RouterManager.getService(IMessageService::class.java)?.syncSelfImProfile()
    }

    private fun fromLoginSession(): MineHeaderUi? {
        // Needs a registered login service that reports a login; it fills only nickname and
        // avatars, and the id text is empty when the stored id is not positive.
        val login = RouterManager.getService(ILoginService::class.java) ?: return null
        if (!login.isLogin()) return null
        val id = MmkvAccountStore.getUserId()
        return MineHeaderUi(
            nickname = MmkvAccountStore.nicknameFlow.value.orEmpty(),
            avatarUrl = MmkvAccountStore.avatarUrlFlow.value,
            avatarBig = MmkvAccountStore.avatarBigUrl,
            userId = if (id > 0L) id.toString() else "",
            age = null,
            gender = null,
        )
    }

    /** 从 MMKV 拿当前 userId；不大于 0 视为未登录。 */
    private fun currentUserId(): Long = MmkvAccountStore.getUserId()

    private fun bindCrashUser(header: MineHeaderUi?) {
        // A non-numeric or empty userId becomes null before it is passed to displayNumber.
        val userId = header?.userId?.toLongOrNull()
        BuglyManager.setUserId(
            UserIdRules.displayNumber(
                userId = userId,
                decoration = header?.prettyNumber,
            ),
        )
    }

    /**
     * A null acceptingOrders counts as false; a negative pending count is clamped, so -3 becomes
     * 0.
     */
    private fun MyInfoResponse.toPayrollState(): PayrollState =
        PayrollState(
            acceptingOrders = acceptingOrders == true,
            pendingCount = (payrollPending ?: 0L).coerceAtLeast(0L),
        )

    /**
     * Each avatar field falls back to the other when it is blank: avatar "" with avatarBig "b"
     * gives "b" for both. A user id of 0 or null becomes "".
     */
    private fun MyInfoResponse.toHeaderUi(): MineHeaderUi {
        val user = userInfoRespVO
        return MineHeaderUi(
            nickname = user?.nickname.orEmpty(),
            avatarUrl = user?.avatar?.takeIf(String::isNotBlank) ?: user?.avatarBig,
            avatarBig = user?.avatarBig?.takeIf(String::isNotBlank) ?: user?.avatar,
            userId = user?.id?.takeIf { it > 0L }?.toString().orEmpty(),
            age = user?.age,
            gender = user?.gender,
            country = user?.country,
            friends = friends ?: 0L,
            following = follows ?: 0L,
            followers = fans ?: 0L,
            coins = balance ?: 0L,
            gems = integral ?: BigDecimal.ZERO,
            userLevel = user?.userLevel ?: 0,
            anchorLevel = user?.anchorLevel ?: 0,
            isAnchor = isAnchor == true,
            isAgent = isAgent == true,
            authenticated = authenticated == true,
            vip = user?.vip == true,
            vipLevel = user?.vipLevel,
            adminLevel = isAdminLevel,
            levelLabel = user?.levelLabel,
            mail = mail?.takeIf(String::isNotBlank),
            canViewCoinSeller = coinSeller == true,
            canViewPayroll = acceptingOrdersPermissions == true,
            avatarFrameAnimationUrl = user?.avatarFrame?.animation,
            avatarFrameImageUrl = user?.avatarFrame?.goodsImage,
            prettyNumber = user?.prettyNumber,
        )
    }
}

/**
 * 60_000 ms is one minute, the same value as THROTTLE_INTERVAL_MS inside the object.
 */
private const val THROTTLED_REFRESH_INTERVAL_MS = 60_000L
/**
 * The same token string that the init block passes to observeSticky.
 */
private const val OWNED_ROOM_EVENT_TOKEN = "my_info_store_owned_room"
