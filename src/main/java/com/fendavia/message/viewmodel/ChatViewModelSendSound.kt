/*
 * Sound messages reuse the generic outgoing upsert keyed by local id.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage

internal suspend fun ChatViewModel.upsertSoundMessage(localId: String, message: ChatMessage) {
    upsertOutgoing(localId, message)
}
