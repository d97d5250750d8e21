/*
 * Watches the first-recharge state and either queues a first-recharge guide in guideDisplayQueue
 * or cancels it. The check runs whenever the pending, package, loading or idle flows emit. The
 * queued entry carries four callbacks. isValid re-checks the locked room, the user, the flags and
 * the frequency limit. canShow collects the current display blockers, show builds and shows the
 * dialog, and isShowing reports its state. The last blocker text is kept in
 * lastFirstRechargeDisplayBlockers so repeated checks log only when it changes.
 */
package com.fendavia.room.activity

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.room.controller.RoomGuideDisplayQueue
import com.fendavia.room.data.local.RoomFirstRechargePrefs
import com.fendavia.room.firstrecharge.FirstRechargeDialog
import com.fendavia.room.manager.CurrentRoomManager
import kotlinx.coroutines.flow.combine

/**
 * 观察首充状态，条件满足后通过 RoomGuideDisplayQueue 触发首充弹窗。
 *
 * 展示条件：
 * 1. 首充待展示（firstRechargePending == true）且仍在跟踪（firstRechargeTracking == true）
 * 2. 套餐已加载、进房加载已结束（loading == false）、页面空闲满 1 秒
 * 3. Activity 当前有焦点（hasWindowFocus），未关闭、未最小化
 * 4. roomId、userId 仍为入队时锁定的房间与用户
 * 5. 未被频控限制，且没有其他引导、礼物面板或游戏面板正在显示
 *
 * 条件不满足时取消队列中的首充引导。
 */
internal suspend fun RoomActivity.observeFirstRecharge() {
    // combine waits until all four flows have emitted once, then emits again whenever any of them
    // emits. Only pending is passed on, so the other three just rerun the check.
    combine(
        viewModel.firstRechargePending,
        viewModel.firstRechargePackage,
        viewModel.loading,
        viewModel.firstRechargeIdle,
    ) { pending, _, _, _ -> pending }
        .collect { pending ->
            if (pending && viewModel.firstRechargeTracking.value) {
                // This is the room id at queue time. isValid compares against it, so an entry
                // queued in one room fails after a switch to another.
                val lockedRoomId = CurrentRoomManager.roomId
                // A frequency limit found before queueing skips the queue entirely.
                val blockReason = RoomFirstRechargePrefs.getBlockingReason(myUserId)
                if (blockReason != null) {
                    LogUtils.e(
                        "首充礼包---首购展示条件不满足：频控限制，$blockReason roomId=${CurrentRoomManager.roomId}",
                        tag = "引导-首充"
                    )
                    // The package is consumed and nothing is queued, so the blocked offer is
                    // dropped rather than retried.
                    viewModel.consumeFirstRechargePackage()
                    return@collect
                }
                // isValid reads live state on every call, so a room change, an account change,
                // cleared tracking or pending, or a new frequency limit each make the entry
                // invalid.
                guideDisplayQueue.enqueue(
                    kind = RoomGuideDisplayQueue.Kind.FIRST_RECHARGE,
                    isValid = {
                        CurrentRoomManager.roomId == lockedRoomId &&
                                MmkvAccountStore.userId == myUserId &&
                                viewModel.firstRechargeTracking.value &&
                                viewModel.firstRechargePending.value &&
                                RoomFirstRechargePrefs.getBlockingReason(myUserId) == null
                    },
                    canShow = {
                        updateFirstRechargeAvailability()
                        val condDiag = mutableListOf<String>()
                        if (viewModel.firstRechargePackage.value == null) condDiag.add("套餐请求中")
                        if (viewModel.loading.value) condDiag.add("进房仍在加载")
                        if (!viewModel.firstRechargeIdle.value) condDiag.add("页面尚未空闲满1秒")
                        if (!window.decorView.hasWindowFocus()) condDiag.add("窗口无焦点")
                        if (isFinishing) condDiag.add("页面正在关闭")
                        if (minimizing) condDiag.add("房间已最小化")
                        if (CurrentRoomManager.roomId <= 0L) condDiag.add("房间无效")
                        if (MmkvAccountStore.userId != myUserId) condDiag.add("账号已变化")
                        if (isRoomGuideShowing()) condDiag.add("其他引导仍在显示")
                        if (giftDialog?.isShowing == true) condDiag.add("礼物面板仍在显示")
                        if (MiniWebViewFloatingManager.isPanelExpanded) condDiag.add("游戏面板已打开，禁止首充弹窗")
                        val diagStr = condDiag.joinToString("；")
                        if (diagStr != lastFirstRechargeDisplayBlockers) {
                            // An empty string means no blocker, so it is stored but not logged.
                            // For example, a null package while still loading gives
                            // "套餐请求中；进房仍在加载".
                            if (diagStr.isNotEmpty()) {
                                LogUtils.e(
                                    "首充礼包---首购展示条件不满足：$diagStr roomId=${CurrentRoomManager.roomId}",
                                    tag = "引导-首充"
                                )
                            }
                            // Storing the text means a blocker set that persists across repeated
                            // canShow calls is logged only once.
                            lastFirstRechargeDisplayBlockers = diagStr
                        }
                        return@enqueue diagStr.isEmpty()
                    },
                    show = {
                        val pkg = viewModel.firstRechargePackage.value ?: return@enqueue false
                        LogUtils.d("首充礼包---首购展示条件满足，开始显示弹窗 roomId=${CurrentRoomManager.roomId}", tag = "引导-首充")
                        val dialog = FirstRechargeDialog(this, pkg)
                        dialog.showSafely()
                        firstRechargeDialog = dialog
                        LogUtils.d("首充礼包---首购弹窗显示结果 isShowing=${firstRechargeDialog?.isShowing == true}", tag = "引导-首充")
                        if (firstRechargeDialog?.isShowing == true) {
                            // The show is recorded and the package consumed only when the dialog
                            // is actually showing. If showSafely left it hidden, show returns
                            // false and nothing is recorded.
                            RoomFirstRechargePrefs.recordShown(myUserId)
                            viewModel.consumeFirstRechargePackage()
                        }
                        firstRechargeDialog?.isShowing == true
                    },
                    isShowing = { firstRechargeDialog?.isShowing == true }
                )
            } else {
                // Pending becoming false, or tracking having stopped, removes any queued
                // first-recharge entry.
                guideDisplayQueue.cancel(RoomGuideDisplayQueue.Kind.FIRST_RECHARGE)
            }
        }
}
