/*
 * Completes a send of an image given by URL. The SDK result becomes a SENT ChatMessage, patched
 * with localId, url and dimensions, and onUpdate uses it to replace the pending row. On error,
 * onUpdate gets the pending copy marked FAILED.
 */
package com.fendavia.im

import android.os.SystemClock
import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class SendImageUrlCallback(
    private val pending: ChatMessage,
    private val url: String,
    private val localId: String,
    private val userId: String,
    private val sendStartMs: Long,
    private val onUpdate: (localId: String, message: ChatMessage) -> Unit,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onProgress(progress: Int) {
        // no-op
    }

    override fun onSuccess(message: V2TIMMessage?) {
        val mapped = message?.let {
            ImChatClient.toChatMessage(
                message = it,
                status = ChatMessage.Status.SENT,
                userId = userId,
            )
        }
        // A null message or a null mapping falls back to pending copied as SENT, so onUpdate
        // always receives a row for localId on success.
        val resolved = mapped ?: pending.copy(status = ChatMessage.Status.SENT)
        val widthFromPending = pending.imageWidth.takeIf { it > 0 }
        val heightFromPending = pending.imageHeight.takeIf { it > 0 }
        // Positive pending dimensions win, then the mapped ones, then 0. Pending 0x0 with mapped
        // 300x200 gives 300x200. text and imageBrowseUrl both become url.
        val result = resolved.copy(
            clientId = localId,
            text = url,
            imageWidth = widthFromPending ?: mapped?.imageWidth ?: 0,
            imageHeight = heightFromPending ?: mapped?.imageHeight ?: 0,
            imageBrowseUrl = url,
        )
        // Here remember runs after the result is built rather than before mapping, and only for a
        // non-null message.
        message?.let(ImChatClient::remember)
        LogUtils.i(
            message = "IM 自定义图片消息成功 userId=$userId localId=$localId msgID=${message?.msgID} costMs=${SystemClock.elapsedRealtime() - sendStartMs}",
            tag = "TencentIM",
        )
        onUpdate(localId, result)
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            message = "IM 自定义图片消息失败 userId=$userId localId=$localId code=$code msg=$desc costMs=${SystemClock.elapsedRealtime() - sendStartMs}",
            tag = "TencentIM",
        )
        onUpdate(localId, pending.copy(status = ChatMessage.Status.FAILED))
    }
}
