/*
 * Handles the result of sending a text message. On success it converts the returned SDK message
 * with ImChatClient, stamps it with the local ID, remembers it and passes it to onUpdate. If there
 * is no message or conversion yields null, the pending message marked SENT is used. On error the
 * pending message is reported as FAILED.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

internal class TextSendCallback(
    private val localId: String,
    private val userId: String,
    private val onUpdate: (String, ChatMessage) -> Unit,
    private val pending: ChatMessage,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        val sent = message?.let {
            ImChatClient.toChatMessage(
                message = it,
                status = ChatMessage.Status.SENT,
                userId = userId,
            )?.copy(clientId = localId)
        }
        message?.let { ImChatClient.remember(it) }
        LogUtils.i(
            "IM 发送文本成功 userId=$userId msgID=${message?.msgID}",
            "TencentIM",
        )
        // In the fallback, clientId is not reassigned; it keeps whatever pending already holds.
        onUpdate(localId, sent ?: pending.copy(status = ChatMessage.Status.SENT))
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            "IM 发送文本失败 userId=$userId code=$code msg=$desc",
            tag = "TencentIM",
        )
        onUpdate(localId, pending.copy(status = ChatMessage.Status.FAILED))
    }

    override fun onProgress(progress: Int) = Unit
}
