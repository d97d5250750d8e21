package com.fendavia.room.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.fendavia.room.controller.RoomGuideDisplayQueue
import com.fendavia.room.firstrecharge.FirstRechargeDialog
import com.fendavia.ui.widget.ConfirmDialog
import java.util.WeakHashMap

/**
 * The room page's guide state that [observeFirstRecharge] and the first-recharge reward and
 * tracking collectors reach: the guide display queue, the first-recharge dialog and its reward
 * dialog. Kept per page beside the class (like [giftComboTracker]), so RoomActivity only starts
 * the collectors.
 */
internal class RoomGuideState(activity: RoomActivity) {
    /** One guide at a time; a guide waits while the page is not available. */
    val queue = RoomGuideDisplayQueue(activity.lifecycleScope) { activity.isGuidePageAvailable() }
    var firstRechargeDialog: FirstRechargeDialog? = null
    var firstRechargeRewardDialog: ConfirmDialog? = null
    /** Last logged display blockers, so the same list is not logged every poll. */
    var lastFirstRechargeDisplayBlockers: String? = null
}

private val guideStates = WeakHashMap<RoomActivity, RoomGuideState>()

private val RoomActivity.guideState: RoomGuideState
    get() = guideStates.getOrPut(this) { RoomGuideState(this) }

internal val RoomActivity.guideDisplayQueue: RoomGuideDisplayQueue
    get() = guideState.queue

internal var RoomActivity.firstRechargeDialog: FirstRechargeDialog?
    get() = guideState.firstRechargeDialog
    set(value) {
        guideState.firstRechargeDialog = value
    }

internal var RoomActivity.firstRechargeRewardDialog: ConfirmDialog?
    get() = guideState.firstRechargeRewardDialog
    set(value) {
        guideState.firstRechargeRewardDialog = value
    }

internal var RoomActivity.lastFirstRechargeDisplayBlockers: String?
    get() = guideState.lastFirstRechargeDisplayBlockers
    set(value) {
        guideState.lastFirstRechargeDisplayBlockers = value
    }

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
