/*
 * Runs a polling loop that waits for the room chat popup config, then every 500 ms passes recorded
 * message and mic timestamps to the shared RoomFollowGuideState and asks RoomGuideDisplayQueue to
 * show the follow guide when the state says it is due and the per-user daily limit allows it. The
 * queue later calls showGuide, which builds a GuideOverlayView anchored to target and records the
 * showing only if it appears. The overlay field marks a visible guide: while it is set, new events
 * are ignored and the queue request is neither re-sent nor withdrawn. stop cancels the loop, the
 * queued request and the overlay together.
 */
package com.fendavia.room.controller

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ViewRoomFollowGuideBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.resp.NotFollowingRoomPopupConfig
import com.fendavia.room.data.local.RoomFollowGuidePrefs
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomFollowGuideState
import com.fendavia.ui.widget.GuideOverlayView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 房间主播关注引导控制器
 *
 * 职责：监听入房停留、发言、上麦状态，并在条件满足时展示非阻塞关注引导。
 */
internal class RoomFollowGuideController(
    private val scope: CoroutineScope,
    private val displayQueue: RoomGuideDisplayQueue,
    private val host: ViewGroup,
    private val target: View,
    private val state: RoomFollowGuideState,
    private val userId: Long,
    private val canShow: () -> Boolean,
    private val onFollow: () -> Unit
) {

    /**
     * Fallback built from constructor defaults, used whenever the server value is null.
     */
    private val defaultConfig = NotFollowingRoomPopupConfig()
    /**
     * Last logged config text; currentConfig runs on every tick and in every validity check, so
     * the config is logged only when this text changes.
     */
    private var lastConfigSnapshot: String? = null
    /**
     * Last logged failure reason, so a show that keeps failing on queue retries logs each distinct
     * reason once.
     */
    private var lastShowFailure: String? = null

    private var overlay: GuideOverlayView? = null
    private var job: Job? = null
    /**
     * Uptime of an event waiting for the next loop tick, or null when none is waiting.
     */
    private var pendingMessageAt: Long? = null
    private var pendingMicAt: Long? = null

    fun isShowing(): Boolean = overlay != null

    /** 服务端配置优先，接口未返回时使用默认值。 */
    private fun currentConfig(): NotFollowingRoomPopupConfig {
        // Each call also pushes the chosen config into state.updateConfig, so config changes reach
        // the state while the loop is running.
        val configured = AppViewModel.getInstance().notFollowingRoomPopupConfig.value
        val config = configured ?: defaultConfig
        state.updateConfig(config)
        val snapshot =
            "source=${if (configured == null) "默认" else "接口/缓存"}" +
            " inRoom=${config.inRoom}s afterMic=${config.afterMic}s afterChat=${config.afterChat}s" +
            " dailyLimit=${config.dailyLimit} perEntryLimit=${config.perEntryLimit}"
        if (lastConfigSnapshot != snapshot) {
            log("配置 $snapshot")
            lastConfigSnapshot = snapshot
        }
        return config
    }

    /** 启动关注引导定时检查 */
    fun start() {
        // A second start while the loop is active does nothing.
        if (job?.isActive == true) return
        // Cleared so the first tick of a new run logs the config and any failure again.
        lastShowFailure = null
        lastConfigSnapshot = null
        // Captured once, so a request still queued after a room switch fails the roomId check in
        // isValid.
        val enteredRoomId = CurrentRoomManager.roomId
        val enteredAt = SystemClock.elapsedRealtime()
        job = scope.launch {
            // Nothing is started or shown until this suspend returns.
            AppViewModel.getInstance().awaitRoomChatPopupConfig()
            currentConfig()
            state.start(enteredAt)
            while (isActive) {
                val config = currentConfig()
                // Recorded events are handed to the state before the due check of the same tick,
                // then cleared so each is applied once.
                pendingMessageAt?.let { occurredAt ->
                    state.onMessageSent(occurredAt)
                    pendingMessageAt = null
                }
                pendingMicAt?.let { occurredAt ->
                    state.onMicReady(occurredAt)
                    pendingMicAt = null
                }
                if (overlay == null &&
                    state.isDue(SystemClock.elapsedRealtime()) &&
                    RoomFollowGuidePrefs.canShow(userId, config.dailyLimit)
                ) {
                    // Re-sent every tick while due; the queue replaces the previous FOLLOW
                    // request. isValid repeats the checks at display time and also rejects an
                    // account change, seat managers and a hidden target.
                    displayQueue.enqueue(
                        kind = RoomGuideDisplayQueue.Kind.FOLLOW,
                        isValid = {
                            val latestConfig = currentConfig()
                            CurrentRoomManager.roomId == enteredRoomId &&
                                MmkvAccountStore.userId == userId &&
                                !CurrentRoomManager.canManageSeat &&
                                target.isShown &&
                                state.isDue(SystemClock.elapsedRealtime()) &&
                                RoomFollowGuidePrefs.canShow(userId, latestConfig.dailyLimit)
                        },
                        canShow = canShow,
                        show = ::showGuide,
                        isShowing = { isShowing() }
                    )
                } else if (overlay == null) {
                    // When the guide is not due or the limit is spent and nothing is on screen, a
                    // queued request is withdrawn so it cannot appear late.
                    displayQueue.cancel(RoomGuideDisplayQueue.Kind.FOLLOW)
                }
                // Polling interval: an event recorded at time t reaches the state within about 500
                // ms.
                delay(500)
            }
        }
    }

    /**
     * Called by the queue; the returned flag tells the queue whether to drop the request or keep
     * retrying it.
     */
    private fun showGuide(): Boolean {
        val config = currentConfig()
        val view = GuideOverlayView(host.context)
        val content = ViewRoomFollowGuideBinding.inflate(LayoutInflater.from(host.context), host, false)
        // Assigned before show so isShowing is already true and the onDismiss identity check
        // matches this view.
        overlay = view
        val shown = view.show(
            host = host,
            anchor = target,
            content = content.root,
            style = GuideOverlayView.Style(
                highlightPaddingDp = 0f,
                highlightRadiusDp = 12.5f,
                cardMarginDp = 24f,
                arrowGapDp = 5f,
                cardCornerDp = 20f,
                maskAlpha = 0.86f
            ),
            arrowView = ImageView(host.context).apply {
                setImageResource(R.mipmap.ic_room_follow_guide_arrow)
                layoutParams = FrameLayout.LayoutParams(host.context.dp2px(36.5f), host.context.dp2px(42.5f))
            },
            onPrimaryClick = onFollow,
            onDismiss = {
                // 仅当关闭的仍是当前浮层时才清空引用
                if (overlay === view) {
                    overlay = null
                }
            }
        )

        if (shown) {
            // Both the in-room state and the daily counter advance only when the overlay actually
            // appeared.
            state.markShown()
            RoomFollowGuidePrefs.recordShown(userId, config.dailyLimit)
        } else {
            val reason = "hostAttached=${host.isAttachedToWindow} hostSize=${host.width}x${host.height} " +
                "targetShown=${target.isShown} targetLaidOut=${target.isLaidOut} " +
                "sameWindow=${target.windowToken == host.windowToken}"
            if (lastShowFailure != reason) {
                log("展示失败 $reason")
                lastShowFailure = reason
            }
            // Cleared so isShowing is false and the queue can retry on a later tick.
            overlay = null
        }
        return shown
    }

    /** 记录一次发言行为，由下一轮检查交给引导状态处理。 */
    fun onMessageSent() {
        // Ignored while a guide is shown or an event is already waiting, so the earliest timestamp
        // in a tick is the one kept.
        if (overlay != null || pendingMessageAt != null) return
        pendingMessageAt = SystemClock.elapsedRealtime()
    }

    /** 记录成功上麦行为，由下一轮检查交给引导状态处理。 */
    fun onMicReady() {
        if (overlay != null || pendingMicAt != null) return
        pendingMicAt = SystemClock.elapsedRealtime()
    }

    /** 关注成功或状态同步为已关注后，取消关注引导。 */
    fun onFollowed() {
        // The queued request is removed first, then the visible overlay closes with animation and
        // its onDismiss clears overlay.
        displayQueue.cancel(RoomGuideDisplayQueue.Kind.FOLLOW)
        overlay?.dismiss()
    }

    /**
     * Closes without animation and reports whether anything was open.
     */
    fun dismissIfShowing(): Boolean {
        val current = overlay ?: return false
        current.dismiss(playExitAnimation = false)
        return true
    }

    /** 停止关注引导检查并关闭当前浮层 */
    fun stop() {
        // The queue entry and loop are stopped before the overlay closes, so no new show can start
        // during shutdown.
        displayQueue.cancel(RoomGuideDisplayQueue.Kind.FOLLOW)
        job?.cancel()
        job = null
        pendingMessageAt = null
        pendingMicAt = null
        overlay?.dismiss(playExitAnimation = false)
        // Cleared directly rather than waiting for onDismiss.
        overlay = null
    }

    private fun log(message: String) {
        LogUtils.d("关注引导---roomId=${CurrentRoomManager.roomId} userId=$userId $message", "引导-关注")
    }
}
