/*
 * Hands an incoming chat message straight to appendIncoming, without checking its peer.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage

suspend fun ChatViewModel.appendIncomingMessage(message: ChatMessage) {
    appendIncoming(message)
}
