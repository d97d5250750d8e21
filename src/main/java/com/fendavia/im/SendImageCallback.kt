/*
 * Tracks a send of a local image that started at sendStartMs on the elapsedRealtime clock. It logs
 * progress and timing, and onUpdate swaps the pending row keyed by localId for a SENT or FAILED
 * message.
 */
package com.fendavia.im

import android.os.SystemClock
import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class SendImageCallback(
    private val localId: String,
    private val sendStartMs: Long,
    private val userId: String,
    private val onUpdate: (localId: String, message: ChatMessage) -> Unit,
    private val pending: ChatMessage,
    private val localPath: String,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onProgress(progress: Int) {
        // Logs only at 0, at 100 or above, and at multiples of 25, so progress values
        // 0,10,25,60,75,100 produce log lines for 0,25,75,100.
        if (progress == 0 || progress >= 100 || progress % 25 == 0) {
            val elapsed = SystemClock.elapsedRealtime() - sendStartMs
            LogUtils.i(
                message = "IM 发送图片进度 localId=$localId progress=$progress elapsedMs=$elapsed",
                tag = "TencentIM",
            )
        }
    }

    override fun onSuccess(message: V2TIMMessage?) {
        val mapped = message?.let {
            ImChatClient.toChatMessage(
                message = it,
                status = ChatMessage.Status.SENT,
                userId = userId,
            )
        }
        message?.let(ImChatClient::remember)
        val msgId = message?.msgID
        val costMs = SystemClock.elapsedRealtime() - sendStartMs
        // Only the first 80 characters of the mapped text go into the log.
        val mappedPreview = mapped?.text?.take(80)
        LogUtils.i(
            message = "IM 发送图片成功 userId=$userId localId=$localId msgID=$msgId costMs=$costMs remote=$mappedPreview",
            tag = "TencentIM",
        )
        // If the SDK returned no message, or mapping gave null, the pending message copied as SENT
        // takes its place.
        val next = mapped ?: pending.copy(status = ChatMessage.Status.SENT)
        // Pending dimensions above 0 take priority over the mapped ones, and 0 is the last
        // fallback. Pending 640x0 with mapped 600x400 gives 640x400.
        val widthFromPending = pending.imageWidth.takeIf { it > 0 }
        val heightFromPending = pending.imageHeight.takeIf { it > 0 }
        // text and imageBrowseUrl both become localPath, so the row keeps the local file even
        // after a mapped remote message arrives.
        onUpdate(
            localId,
            next.copy(
                text = localPath,
                clientId = localId,
                imageWidth = widthFromPending ?: mapped?.imageWidth ?: 0,
                imageHeight = heightFromPending ?: mapped?.imageHeight ?: 0,
                imageBrowseUrl = localPath,
            ),
        )
    }

    override fun onError(code: Int, desc: String?) {
        // costMs is only meaningful if the caller took sendStartMs from
        // SystemClock.elapsedRealtime, the clock subtracted here.
        val costMs = SystemClock.elapsedRealtime() - sendStartMs
        LogUtils.e(
            message = "IM 发送图片失败 userId=$userId localId=$localId code=$code msg=$desc costMs=$costMs",
            tag = "TencentIM",
        )
        onUpdate(localId, pending.copy(status = ChatMessage.Status.FAILED))
    }
}
