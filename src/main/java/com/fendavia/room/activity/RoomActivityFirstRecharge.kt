package com.fendavia.room.activity

import androidx.lifecycle.Lifecycle

/** Whether a room guide the page holds (first recharge or its reward) is on screen. */
internal fun RoomActivity.isRoomGuideShowing(): Boolean =
    firstRechargeDialog?.isShowing == true || firstRechargeRewardDialog?.isShowing == true

/** The page can take a guide while it is resumed and focused, and not closing or minimizing. */
private fun RoomActivity.isGuidePageAvailable(): Boolean =
    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
        !isFinishing &&
        !minimizing &&
        window.decorView.hasWindowFocus()

/**
 * Tells the view model whether the page counts towards the first-recharge idle time: available,
 * and neither the gift panel nor another guide covering it.
 */
internal fun RoomActivity.updateFirstRechargeAvailability() {
    viewModel.updateFirstRechargePageAvailable(
        isGuidePageAvailable() && giftDialog?.isShowing != true && !isRoomGuideShowing()
    )
}
