/*
 * Forwards a sent message to upsertOutgoing under its local id, unconditionally.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage

suspend fun ChatViewModel.upsertOutgoingMessage(localId: String, message: ChatMessage) {
    upsertOutgoing(localId, message)
}
