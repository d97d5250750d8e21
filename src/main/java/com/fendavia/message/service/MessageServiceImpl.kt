/*
 * Implements the message module's service by passing IM state flows, room group calls and chat
 * navigation straight to ImManager and its helpers, and by opening a report sheet. IM login goes
 * through loginImIfNeeded, which keeps at most one active loginJob on serviceScope. That job
 * checks business login, makes sure the SDK is initialized (refreshing system config to get the
 * app id if needed), then calls ImManager.login with the stored user id and signature. Profile
 * writes made before IM login set pendingSelfProfile, and the collector in init replays them once
 * ImManager.loggedIn turns true.
 */
package com.fendavia.message.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.fendavia.core.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.ext.toast
import com.fendavia.core.model.ImRecentContact
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.im.ImManager
import com.fendavia.message.dialog.ChatReportSheet
import com.fendavia.message.fragment.MessageFragment
import com.fendavia.message.util.ImChatNavigator
import com.fendavia.message.util.ImLoginGuard
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import com.therouter.inject.ServiceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 消息模块服务实现：会话 Fragment / IM 调用。
 */
@ServiceProvider(returnType = IMessageService::class)
internal class MessageServiceImpl : IMessageService {

    /**
     * SupervisorJob keeps one failed child, such as a login job, from cancelling the loggedIn
     * collector or later launches; Main.immediate runs launched code at once when already on the
     * main thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun unreadCount(): StateFlow<Long> = ImManager.unreadCount

    override fun recentContacts(): StateFlow<List<ImRecentContact>> = ImManager.recentContacts

    override fun imConnected(): StateFlow<Boolean> = ImManager.connected

    /** 单例登录协程，避免重复 IM 登录。 */
    private var loginJob: Job? = null

    /** true 表示有待写的 IM 资料，等 IM 登录后再写 */
    @Volatile
    private var pendingSelfProfile = false

    /**
     * Runs for the lifetime of this service, so a profile write that was held back goes out on the
     * first true login emission; syncSelfImProfile clears the flag after writing, so later
     * emissions do not write again.
     */
    init {
        // IM 登录后补写挂起的资料
        ImManager.loggedIn
            .onEach { loggedIn ->
                if (loggedIn && pendingSelfProfile) {
                    syncSelfImProfile()
                }
            }
            .launchIn(serviceScope)
    }

    override fun getMessageFragment(hideTitle: Boolean): Fragment =
        MessageFragment.newInstance(hideTitle)

    override fun openC2CChat(context: Context, userId: String, chatName: String?, faceUrl: String?) {
        LogUtils.i("IM 打开聊天 userId=$userId", TAG)
        ImChatNavigator.openC2C(context, userId, chatName, faceUrl)
    }

    override fun ensureImLoggedIn(context: Context): Boolean {
        return ImLoginGuard.ensure(context)
    }

    /**
     * Has three outcomes. If IM is already logged in or logging in, it returns without calling the
     * callback. If an earlier job is still active, it starts nothing new and only waits to report
     * failure. Otherwise it launches a new job. The callback never runs on success.
     */
    override fun loginImIfNeeded(onPreparationFailed: (() -> Unit)?) {
        if (ImManager.isLoggedIn || ImManager.isLoggingIn) {
            LogUtils.i(
                "IM 补登录跳过 loggedIn=${ImManager.isLoggedIn} loggingIn=${ImManager.isLoggingIn}",
                TAG
            )
            return
        }
        val active = loginJob?.isActive == true
        if (active) {
            LogUtils.i("IM 补登录跳过：初始化或登录准备中", TAG)
            if (onPreparationFailed != null) {
                val callback = onPreparationFailed
                // The current job is copied to a local so the join waits on this job even if
                // loginJob is reassigned later.
                val awaitingJob = loginJob
                if (awaitingJob != null) {
                    serviceScope.launch {
                        awaitingJob.join()
                        // The callback fires only if, after the earlier job ends, IM is neither
                        // logged in nor logging in.
                        if (!ImManager.isLoggedIn && !ImManager.isLoggingIn) {
                            callback()
                        }
                    }
                }
            }
            return
        }
        loginJob = serviceScope.launch {
            if (!loginImAfterInitialized()) {
                // Runs on serviceScope, so on the main thread.
                onPreparationFailed?.invoke()
            }
        }
    }

    /** 按 SDK 初始化（若尚未初始化）→ IM 登录 */
    private suspend fun loginImAfterInitialized(): Boolean {
        // Returns false only when a precondition fails. It returns true once login has started or
        // IM turns out to be already logged in.
        val auth = RouterManager.getService(ILoginService::class.java) ?: run {
            LogUtils.w("IM 补登录跳过：登录服务不可用", TAG)
            return false
        }
        if (!auth.isLogin()) {
            LogUtils.w("IM 补登录跳过：业务未登录", TAG)
            return false
        }
        // 等 IM SDK 初始化：未就绪则刷新配置拿 SDKAppID 再 init
        if (!ensureImInitialized()) return false
        // Initialization can suspend on a config refresh, and another path may have started login
        // in the meantime; that counts as success.
        if (ImManager.isLoggedIn || ImManager.isLoggingIn) {
            LogUtils.i(
                "IM 补登录跳过 loggedIn=${ImManager.isLoggedIn} loggingIn=${ImManager.isLoggingIn}",
                TAG
            )
            return true
        }
        // Business login is checked again because the user may have logged out while the config
        // was being refreshed.
        if (!auth.isLogin()) {
            LogUtils.w("IM 登录跳过：配置准备期间业务已退出", TAG)
            return false
        }
        val sessionUserId = MmkvAccountStore.getUserId()
        val sessionUserSig = MmkvAccountStore.imUserSig
        // For example, a userId of 0 or a blank signature returns false, which triggers
        // onPreparationFailed.
        if (sessionUserId <= 0L || sessionUserSig.isNullOrBlank()) {
            LogUtils.w("IM 登录跳过：缺少 userId 或 txImSig userId=$sessionUserId", TAG)
            return false
        }
        LogUtils.i("IM 补登录 userId=$sessionUserId", TAG)
        // The login result is not awaited here; true only means the call was made.
        ImManager.login(sessionUserId.toString(), sessionUserSig)
        return true
    }

    /** 公共初始化：ImManager 未就绪时按 txImAppid 调用 ImManager.init */
    private suspend fun ensureImInitialized(): Boolean {
        if (ImManager.isReady) return true
        // The id is valid only as a positive Int: "abc" or "0" gives null, while "1400" gives
        // 1400.
        var sdkAppId = SystemConfigManager.txImAppid.value.toIntOrNull()?.takeIf { it > 0 }
        if (sdkAppId == null) {
            LogUtils.i("IM 本地无 SDKAppID，开始刷新系统配置", TAG)
            // 没 SDKAppID → 刷新配置拿
            val ok = SystemConfigManager.refreshConfigDetail("android_env_config")
            if (!ok) {
                LogUtils.w("IM 初始化跳过：系统配置刷新失败", TAG)
                return false
            }
            // Re-read after the refresh; if the value is still missing or invalid, the null check
            // below ends the attempt.
            sdkAppId = SystemConfigManager.txImAppid.value.toIntOrNull()?.takeIf { it > 0 }
        }
        if (sdkAppId == null) {
            LogUtils.w("IM 初始化跳过：系统配置缺少有效 SDKAppID", TAG)
            return false
        }
        return ImManager.init(BaseApplication.appContext, sdkAppId)
    }

    override fun joinCommonGroup(groupId: String) {
        LogUtils.i("IM 业务加入公共群 groupId=$groupId", TAG)
        ImManager.joinCommonGroup(groupId)
    }

    override fun syncSelfImProfile() {
        // This checks only that the login service exists, not whether the user is logged in.
        if (RouterManager.getService(ILoginService::class.java) == null) {
            LogUtils.w("IM 写资料跳过：登录服务不可用", TAG)
            return
        }
        // A blank nickname counts as missing, while the avatar is used as stored; one of the two
        // is enough, and both go to setSelfProfile even if one is null.
        val nick = MmkvAccountStore.nicknameFlow.value?.takeIf { it.isNotBlank() }
        val avatar = MmkvAccountStore.avatarUrlFlow.value
        if (nick == null && avatar == null) {
            LogUtils.i("IM 写资料跳过：本地无昵称/头像（登录接口不下发，等 my 或完善资料）", TAG)
            return
        }
        if (!ImManager.isLoggedIn) {
            // The init collector picks this flag up when IM login completes.
            pendingSelfProfile = true
            LogUtils.i("IM 写资料挂起：资料已在本地，等 IM 登录后再写", TAG)
            return
        }
        pendingSelfProfile = false
        ImManager.setSelfProfile(nick, avatar)
    }

    override fun joinRoomGroup(roomId: Long) {
        LogUtils.i("IM 业务进群 roomId=$roomId", TAG)
        // 进房兜底：未登录时先补登录
        loginImIfNeeded()
        ImManager.joinRoomGroup(roomId)
    }

    override fun roomGroupJoinFailure(): StateFlow<Long?> = ImManager.roomGroupJoinFailure

    override fun retryJoinRoomGroup(roomId: Long) {
        LogUtils.i("IM 业务重试进群 roomId=$roomId", TAG)
        loginImIfNeeded()
        ImManager.retryJoinRoomGroup(roomId)
    }

    override fun roomGroupJoined(): StateFlow<Long?> = ImManager.roomGroupJoined

    override fun quitRoomGroup(roomId: Long) {
        LogUtils.i("IM 业务退群 roomId=$roomId", TAG)
        ImManager.quitRoomGroup(roomId)
    }

    override fun sendRoomText(text: String, onResult: (Boolean, String?) -> Unit) {
        LogUtils.i("IM 业务发房间文本 len=${text.length}", TAG)
        // onResult is passed through unchanged; this layer adds no thread switch or retry.
        ImManager.sendRoomText(text, onResult)
    }

    override fun roomMessages(): SharedFlow<ImRoomMessage> = ImManager.roomMessages

    override fun showReport(context: Context, userId: String, nickname: String?, avatarUrl: String?) {
        if (userId.isBlank()) {
            LogUtils.w("打开举报失败：userId 为空", TAG)
            toast(context, R.string.message_chat_report_missing_user)
            return
        }
        // ChatReportSheet needs a lifecycle owner, so a plain non-lifecycle Context shows a
        // failure toast instead.
        val owner = context as? LifecycleOwner
        if (owner == null) {
            LogUtils.w("打开举报失败：context 不是 LifecycleOwner", TAG)
            toast(context, R.string.message_chat_report_failed)
            return
        }
        ChatReportSheet(
            context = context,
            lifecycleOwner = owner,
            userId = userId,
            nickname = nickname.orEmpty(),
            avatarUrl = avatarUrl
        ).show()
    }

    private companion object {
        /**
         * Every log line in this service uses this tag.
         */
        const val TAG = "TencentIM"
    }
}
