/*
 * Applies an edited message to this chat: it records nonzero application or invitation statuses by
 * applyId, replaces the matching pending incoming message, and patches the matching bubble in
 * place.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage
import com.fendavia.message.model.ChatListUpdate
import com.fendavia.message.model.ChatRow

suspend fun ChatViewModel.applyModifiedMessage(message: ChatMessage) {
    // Edits for other conversations are ignored.
    if (message.peerUserId != peerUserId) return
    // Status 0 is skipped, and a later status for the same applyId overwrites the earlier one.
    message.agencyApplication?.takeIf { it.status != 0 }?.let { app ->
        _applicationActionStates.value = _applicationActionStates.value + (app.applyId to app.status)
    }
    message.agencyInvitation?.takeIf { it.status != 0 }?.let { inv ->
        _invitationActionStates.value = _invitationActionStates.value + (inv.applyId to inv.status)
    }
    val incomingIndex = pendingIncoming.indexOfFirst { sameMessage(it, message) }
    if (incomingIndex >= 0) pendingIncoming[incomingIndex] = message
    val rowIndex = rows.indexOfFirst { it is ChatRow.Bubble && sameMessage(it.message, message) }
    if (rowIndex >= 0) {
        val old = rows[rowIndex] as ChatRow.Bubble
        // Keep the local client id of the bubble already shown
        rows[rowIndex] = old.copy(message = message.copy(clientId = old.message.clientId))
        _listUpdate.emit(ChatListUpdate.Patch(rowIndex, rows[rowIndex]))
    }
}
