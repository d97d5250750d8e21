/*
 * Runs a per-room timer that decides when to offer the play inducement dialog to an inactive user,
 * and hands the dialog to a shared guide display queue instead of showing it directly. start()
 * checks the room, the account and review mode, starts the shared state, then launches a coroutine
 * that polls every 500 ms. Each pass refreshes the config, stops on consumption, review mode, the
 * daily limit or the wrong audience, and enqueues a PLAY entry once the user is due. stop() undoes
 * the queue entry, the job and any open dialog.
 */
package com.fendavia.room.controller

import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.room.data.local.RoomPlayInducementPrefs
import com.fendavia.room.dialog.RoomPlayInducementDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomPlayInducementState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * getPageBlockers returns the reasons the page currently blocks the dialog; any non-empty result
 * also counts as user interaction.
 */
internal class RoomPlayInducementController(
    private val activity: FragmentActivity,
    private val scope: CoroutineScope,
    private val displayQueue: RoomGuideDisplayQueue,
    private val state: RoomPlayInducementState,
    private val getPageBlockers: () -> List<String>,
) {

    private companion object {
        /**
         * Minimum gap between repeated status logs while the blocker text stays the same.
         */
        const val LOG_INTERVAL_MS = 1_000L
    }

    private var job: Job? = null
    /**
     * Set only while a dialog is actually visible; cleared again when showSafely fails, so
     * isShowing() reports only a shown dialog.
     */
    private var dialog: RoomPlayInducementDialog? = null

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun start(source: String = "房间详情") {
        // A running job or a visible dialog makes start a no-op, so resume() can call it
        // repeatedly without doubling the timer.
        if (job?.isActive == true || isShowing()) {
            return
        }
        val roomId = CurrentRoomManager.roomId
        if (roomId <= 0L) {
            return
        }
        val userId = MmkvAccountStore.userId
        if (userId <= 0L) {
            return
        }
        if (MmkvAccountStore.inReview) {
            log("不启动检查：审核模式")
            return
        }

        // The state is started with the monotonic clock before consumed is read, so a dialog
        // already shown for this room entry prevents a new timer.
        state.start(userId, SystemClock.elapsedRealtime())
        if (state.consumed) {
            log("本次进房已展示，不再启动计时 source=$source")
            return
        }

        job = scope.launch {
            // The loop below still treats a null chat config as not ready.
            AppViewModel.getInstance().awaitRoomChatPopupConfig()
            var lastStatusLogAt: Long? = null
            var lastBlockerSnapshot: String? = null
            log("开始检查 source=$source")

            // Poll every 500 ms while the same room and account are active
            while (isActive && CurrentRoomManager.roomId == roomId && MmkvAccountStore.userId == userId) {
                state.updateConfig(AppViewModel.getInstance().inactiveUserPopupConfig.value)
                if (state.consumed) {
                    return@launch
                }
                if (MmkvAccountStore.inReview) {
                    log("审核模式，停止计时")
                    return@launch
                }
                if (!RoomPlayInducementPrefs.canShow(userId, state.dailyLimit)) {
                    log("达到每日展示上限，停止计时 limit=${state.dailyLimit}")
                    return@launch
                }
                val chatConfig = AppViewModel.getInstance().roomChatPopupConfig.value
                if (chatConfig != null && !chatConfig.inactiveUser) {
                    log("不符合受众 inactiveUser=false，停止检查")
                    return@launch
                }

                val now = SystemClock.elapsedRealtime()
                val pageBlockers = getPageBlockers()
                // Active page blockers reset the idle timing each pass, so the idle span only
                // begins counting once nothing blocks the page.
                if (pageBlockers.isNotEmpty()) {
                    state.onInteraction(now)
                }
                val due = state.isDue(now)
                val statusReasons = buildList {
                    if (chatConfig == null) {
                        add("资格配置未就绪")
                    }
                    addAll(pageBlockers)
                    if (!due) {
                        add("停留或空闲时间未满足")
                    }
                }
                // For example, a null config, one blocker "X" and not yet due gives
                // "资格配置未就绪；X；停留或空闲时间未满足", while an empty list gives "无".
                val blockerSnapshot = statusReasons.joinToString("；").ifEmpty { "无" }
                // Log on first check, after the interval, or when the blockers change
                val shouldLogStatus = lastStatusLogAt == null
                    || now - lastStatusLogAt >= LOG_INTERVAL_MS
                    || blockerSnapshot != lastBlockerSnapshot
                if (shouldLogStatus) {
                    log("计时检查 ${state.timingDescription(now)} inactiveUser=${chatConfig?.inactiveUser} 阻断原因=[$blockerSnapshot]")
                    lastStatusLogAt = now
                    lastBlockerSnapshot = blockerSnapshot
                }

                if (chatConfig == null || !chatConfig.inactiveUser || !due) {
                    delay(500)
                    continue
                }

                // isValid re-checks every condition because the queue may run the entry later;
                // canShow re-reads blockers and timing at display time; show returns whether the
                // dialog really appeared.
                displayQueue.enqueue(
                    kind = RoomGuideDisplayQueue.Kind.PLAY,
                    isValid = {
                        state.updateConfig(AppViewModel.getInstance().inactiveUserPopupConfig.value)
                        CurrentRoomManager.roomId == roomId &&
                            MmkvAccountStore.userId == userId &&
                            !state.consumed &&
                            !MmkvAccountStore.inReview &&
                            AppViewModel.getInstance().roomChatPopupConfig.value?.inactiveUser == true &&
                            RoomPlayInducementPrefs.canShow(userId, state.dailyLimit)
                    },
                    canShow = {
                        getPageBlockers().isEmpty() && state.isDue(SystemClock.elapsedRealtime())
                    },
                    show = {
                        val playDialog = RoomPlayInducementDialog(activity)
                        dialog = playDialog
                        playDialog.showSafely()
                        if (playDialog.isShowing) {
                            // The state and the persisted daily count change only after the dialog
                            // is visible, so a failed show leaves the user eligible.
                            state.markShown()
                            RoomPlayInducementPrefs.recordShown(userId, state.dailyLimit)
                            log("玩法引导已展示，停止本次计时")
                        } else {
                            dialog = null
                        }
                        playDialog.isShowing
                    },
                    isShowing = { isShowing() },
                )
                delay(500)
            }
            // Reached only when the loop condition fails; the early return@launch exits skip this
            // log.
            log("房间或账号已变化，停止检查")
        }
    }

    /**
     * Restarts only if this state's timer had begun earlier.
     */
    fun resume() {
        if (state.hasStarted) {
            start("返回前台")
        }
    }

    fun onInteraction() {
        state.onInteraction(SystemClock.elapsedRealtime())
    }

    fun stop(reason: String) {
        // The queued entry is cancelled first so a pending PLAY entry cannot show after the job
        // stops; every step tolerates null, so repeated calls are harmless.
        displayQueue.cancel(RoomGuideDisplayQueue.Kind.PLAY)
        if (job?.isActive == true) {
            log("停止计时 reason=$reason")
        }
        job?.cancel()
        job = null
        dialog?.dismissSafely()
        dialog = null
    }

    private fun log(message: String) {
        LogUtils.d("游戏---roomId=${CurrentRoomManager.roomId} userId=${MmkvAccountStore.userId} $message", "引导-游戏")
    }
}
