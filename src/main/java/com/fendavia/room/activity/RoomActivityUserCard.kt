package com.fendavia.room.activity

import androidx.lifecycle.lifecycleScope
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.room.dialog.RoomUserCardDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomOnlineUser
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import kotlinx.coroutines.launch

/**
 * Opens the user card for a tapped seated user. The card's gift, @ and report actions come back
 * here, since they need the room page (gift panel, chat input) or the message service.
 */
internal fun RoomActivity.openUserCard(seat: ChatRoomSeatResponse, position: Int) {
    RoomUserCardDialog(
        context = this,
        seat = seat,
        seatNo = seat.seatNo ?: position,
        onGiftClick = { _, _ -> openGiftDialog() },
        // The mention starts the message input, the user writes the rest.
        onAtClick = { _, nickname -> openMessageSheet("@${nickname.orEmpty()} ") },
        onReportClick = { userId, nickname, avatar ->
            RouterManager.getService(IMessageService::class.java)
                ?.showReport(this, userId.toString(), nickname, avatar)
        },
        // Following the owner from their card ends the page's follow button and guide too.
        onFollowChanged = { followed ->
            if (seat.userId == CurrentRoomManager.hostUserId) {
                lifecycleScope.launch { viewModel._followChanged.emit(followed) }
            }
        },
    ).showSafely()
}

/** Opens the card of a member tapped in the online list: their seat's card, or an unseated one. */
internal fun RoomActivity.openUserCard(user: RoomOnlineUser) {
    val seats = seatController.state.seats
    val position = seats.indexOfFirst { it.userId == user.userId }
    // A negative position is the card's "not on a seat".
    openUserCard(
        seats.getOrNull(position)
            ?: ChatRoomSeatResponse(user.userId, user.nickname, user.avatar, user.avatarFrame, gender = user.gender),
        position,
    )
}
