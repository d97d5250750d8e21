/*
 * Gift-card send upsert that hands localId and message directly to upsertOutgoing.
 */
package com.fendavia.message.viewmodel

import com.fendavia.im.model.ChatMessage

/** 礼物卡片发送流程中对消息执行 upsert。 */
internal suspend fun ChatViewModel.sendGiftCardUpsert(localId: String, message: ChatMessage) {
    upsertOutgoing(localId, message)
}
