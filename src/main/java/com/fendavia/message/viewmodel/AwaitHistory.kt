/*
 * Turns the callback-based history load into a suspending call that returns a page, or returns
 * null after logging a failure and posting any non-blank error text.
 */
package com.fendavia.message.viewmodel

import com.fendavia.core.utils.LogUtils
import com.fendavia.im.ImChatClient
import com.fendavia.im.model.ChatMessage
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ChatViewModel.awaitHistory(userId: String, beforeId: String): List<ChatMessage>? = suspendCancellableCoroutine { cont ->
    ImChatClient.loadHistory(userId, beforeId) { page, code, desc ->
        if (!cont.isActive) return@loadHistory
        if (page == null) {
            LogUtils.w("私聊历史拉取失败 userId=$userId beforeId=$beforeId code=$code msg=$desc", "TencentIM")
            if (!desc.isNullOrBlank()) postError(desc)
            cont.resume(null)
        } else {
            cont.resume(page)
        }
    }
}
