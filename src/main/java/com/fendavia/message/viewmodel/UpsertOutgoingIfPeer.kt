/*
 * Forwards a sent message to upsertOutgoing only when its target is this chat's peer.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage

suspend fun ChatViewModel.upsertOutgoingIfPeer(targetUserId: String, localId: String, message: ChatMessage) {
    if (targetUserId == peerUserId) {
        upsertOutgoing(localId, message)
    }
}
