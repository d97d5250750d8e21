/*
 * Completes an optimistic room invitation send. On success, the mapped SENT message replaces the
 * row for localId through onUpdate, or pending marked SENT does when nothing maps. On error,
 * pending marked FAILED replaces it.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class SendRoomInvitationCallback(
    private val userId: String,
    private val localId: String,
    private val onUpdate: (localId: String, message: ChatMessage) -> Unit,
    private val pending: ChatMessage,
    private val card: ChatMessage.RoomInvitationCard,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onProgress(progress: Int) {
        // no-op
    }

    override fun onSuccess(message: V2TIMMessage?) {
        // remember runs only when the SDK returned a message, and it runs before mapping.
        message?.let(ImChatClient::remember)
        val mapped = message?.let {
            ImChatClient.toChatMessage(
                message = it,
                status = ChatMessage.Status.SENT,
                userId = userId,
            )
        }
        LogUtils.i(
            message = "IM 发送房间邀请卡片成功 userId=$userId localId=$localId msgID=${message?.msgID}",
            tag = "TencentIM",
        )
        onUpdate(
            localId,
            (mapped ?: pending.copy(status = ChatMessage.Status.SENT)).copy(
                clientId = localId,
                roomInvitation = card,
            ),
        )
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            message = "IM 房间邀请卡片失败 userId=$userId localId=$localId code=$code msg=$desc",
            tag = "TencentIM",
        )
        onUpdate(localId, pending.copy(status = ChatMessage.Status.FAILED))
    }
}
