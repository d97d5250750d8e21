/*
 * Handles the result of sending a voice message and reports an updated ChatMessage under the
 * caller's local ID through onUpdate. On success it converts the SDK message with ImChatClient,
 * registers it with ImChatClient.remember, and merges in a duration and the local file path. On
 * error it reports the pending message marked FAILED.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

internal class SoundSendCallback(
    private val userId: String,
    private val localId: String,
    private val onUpdate: (String, ChatMessage) -> Unit,
    private val pending: ChatMessage,
    private val durationSec: Int,
    private val localPath: String,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        val converted = message?.let {
            ImChatClient.toChatMessage(
                message = it,
                status = ChatMessage.Status.SENT,
                userId = userId,
            )
        }
        message?.let { ImChatClient.remember(it) }
        LogUtils.i(
            "IM 发送语音成功 userId=$userId localId=$localId msgID=${message?.msgID}",
            "TencentIM",
        )
        // If the SDK returns no message or conversion yields null, the pending message marked SENT
        // is used instead.
        val base = converted ?: pending.copy(status = ChatMessage.Status.SENT)
        // The pending duration wins when positive; otherwise the converted one is used, and
        // durationSec is used only when that is null. For example, pending 0 and converted 5 gives
        // 5.
        val resolvedDuration = pending.soundDurationSec.takeIf { it > 0 }
            ?: converted?.soundDurationSec
            ?: durationSec
        // clientId is forced to localId so the update matches the entry the caller keyed by it,
        // and soundPath keeps the local file.
        onUpdate(
            localId,
            base.copy(
                clientId = localId,
                soundDurationSec = resolvedDuration,
                soundPath = localPath,
            ),
        )
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            "IM 发送语音失败 userId=$userId localId=$localId code=$code msg=$desc",
            tag = "TencentIM",
        )
        onUpdate(localId, pending.copy(status = ChatMessage.Status.FAILED))
    }

    override fun onProgress(progress: Int) = Unit
}
