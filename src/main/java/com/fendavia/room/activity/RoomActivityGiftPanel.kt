package com.fendavia.room.activity

import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.dialog.GiftDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.ComboTracker
import com.fendavia.room.model.GiftReceiver

/**
 * Opens the room's gift panel from the gift button: the receivers are the users on the seats
 * (the host first, as seated), except the sender, and the panel is kept in [RoomActivity.giftDialog]
 * so balance pushes and the first-recharge guide can reach it while it shows.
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
    ).also { it.show() }
}

/** One tracker per room page, so combos and their prize pool carry across panel openings. */
internal val RoomActivity.giftComboTracker: ComboTracker
    get() = comboTrackers.getOrPut(this) { ComboTracker() }

private val comboTrackers = java.util.WeakHashMap<RoomActivity, ComboTracker>()
