/*
 * Turns first-recharge reward emissions into a queued reward dialog for the signed-in user. A null
 * reward, a reward for another account, or a finishing or minimizing room cancels any queued
 * reward display. Otherwise the purchase dialog closes, any reward balance goes to the gift panel
 * and the floating web page, and the reward dialog is enqueued.
 */
package com.fendavia.room.activity

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.room.controller.RoomGuideDisplayQueue
import com.fendavia.room.dialog.GiftDialog
import com.fendavia.room.firstrecharge.FirstRechargeDialog
import com.fendavia.room.firstrecharge.FirstRechargePurchaseCoordinator

/** 首充奖励到账后排队展示奖励弹窗，并同步 giftDialog 和迷你网页的余额。 */
internal suspend fun RoomActivity.observeFirstRechargeReward() {
    // Fetches any reward that is already pending before collecting, so it is not missed.
    FirstRechargePurchaseCoordinator.refreshPendingReward()
    FirstRechargePurchaseCoordinator.reward.collect { reward ->
        if (
            reward == null ||
            reward.userId != MmkvAccountStore.userId ||
            reward.userId != myUserId ||
            isFinishing ||
            minimizing
        ) {
            guideDisplayQueue.cancel(RoomGuideDisplayQueue.Kind.FIRST_RECHARGE_REWARD)
            return@collect
        }
        // 关闭正在显示的首充对话框
        firstRechargeDialog?.dismissSafely()
        firstRechargeDialog = null
        // 将奖励中的余额同步到礼物面板和迷你网页
        reward.balance?.let { coins ->
            giftDialog?.updateCoins(coins)
            MiniWebViewFloatingManager.syncWallet(coins)
        }
        // isValid repeats the account check at display time and requires the coordinator to still
        // hold this order number.
        guideDisplayQueue.enqueue(
            kind = RoomGuideDisplayQueue.Kind.FIRST_RECHARGE_REWARD,
            isValid = {
                reward.userId == MmkvAccountStore.userId &&
                    reward.userId == myUserId &&
                    FirstRechargePurchaseCoordinator.reward.value?.orderNo == reward.orderNo
            },
            canShow = { true },
            show = {
                val rewardDialog = FirstRechargeDialog.createRewardDialog(this, reward.pack)
                rewardDialog.showSafely()
                firstRechargeRewardDialog = rewardDialog
                val shown = firstRechargeRewardDialog?.isShowing == true
                if (shown) {
                    // The reward is consumed only once its dialog is showing, so a failed show
                    // does not consume it.
                    FirstRechargePurchaseCoordinator.consumeReward(reward.orderNo)
                }
                shown
            },
            isShowing = { firstRechargeRewardDialog?.isShowing == true },
        )
    }
}
