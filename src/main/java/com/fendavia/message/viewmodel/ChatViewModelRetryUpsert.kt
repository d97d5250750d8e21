/*
 * Retry-path upsert that passes localId and message straight to upsertOutgoing.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage

/** 重发流程中对消息执行 upsert。 */
internal suspend fun ChatViewModel.retryUpsert(localId: String, m: ChatMessage) {
    upsertOutgoing(localId, m)
}
