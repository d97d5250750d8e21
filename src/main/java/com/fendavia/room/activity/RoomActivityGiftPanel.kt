package com.fendavia.room.activity

import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.h5.H5Config
import com.fendavia.core.h5.H5Routes
import com.fendavia.room.dialog.GiftDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.ComboTracker
import com.fendavia.room.model.GiftReceiver
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService

/**
 * Opens the room's gift panel from the gift button: the receivers are the users on the seats
 * (the host first, as seated), except the sender, and the panel is kept in [RoomActivity.giftDialog]
 * so balance pushes and the first-recharge guide can reach it while it shows. A tap on its balance
 * opens the recharge page; its opening and the user closing it time the first-recharge prompt.
 */
internal fun RoomActivity.openGiftDialog(defaultGiftId: Long = 0L) {
    if (giftDialog?.isShowing == true) return
    val me = MmkvAccountStore.userId
    val receivers = seatController.state.seats
        .filter { it.userId != null && it.userId != 0L && it.userId != me }
        .sortedBy { it.seatNo ?: Int.MAX_VALUE }
        .map { seat ->
            GiftReceiver(
                userId = seat.userId!!,
                seatNo = seat.seatNo,
                isHost = seat.userId == CurrentRoomManager.hostUserId,
                avatar = seat.avatar,
                nickname = seat.nickname,
            )
        }
    giftDialog = GiftDialog(
        context = this,
        backpackTitle = getString(CoreR.string.room_gift_tab_backpack),
        receivers = receivers,
        defaultReceiverId = receivers.firstOrNull()?.userId ?: 0L,
        defaultGiftId = defaultGiftId,
        comboTracker = giftComboTracker,
        onCoinsClick = {
            RouterManager.getService(IWebViewService::class.java)
                ?.openWebView(this, H5Config.url(H5Routes.RECHARGE), getString(CoreR.string.mine_recharge), true)
        },
        onUserClosed = { viewModel.onFirstRechargeGiftPanelClosed() },
    ).also { it.show() }
    viewModel.onFirstRechargeGiftPanelOpened()
}

/** One tracker per room page, so combos and their prize pool carry across panel openings. */
internal val RoomActivity.giftComboTracker: ComboTracker
    get() = comboTrackers.getOrPut(this) { ComboTracker() }

private val comboTrackers = java.util.WeakHashMap<RoomActivity, ComboTracker>()
