/*
 * Turns a fetched page of one-to-one chat history into ChatMessage items marked SENT, then hands
 * the list, or the error code and desc, to onResult.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class LoadHistoryCallback(
    private val userId: String,
    private val onResult: (list: List<ChatMessage>?, code: Int, desc: String?) -> Unit,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(list: List<V2TIMMessage>?) {
        // A null list is treated as empty, so onResult still receives an empty list with code 0.
        val items = list.orEmpty()
        // Every raw message is passed to remember, including any that the mapping below drops.
        items.forEach { ImChatClient.remember(it) }
        // Entries that the mapper turns into null are dropped, and asReversed flips the order, so
        // input A,B,C reaches onResult as C,B,A.
        val mapped = items.mapNotNull {
            ImChatClient.toChatMessage(
                message = it,
                status = ChatMessage.Status.SENT,
                userId = userId,
            )
        }.asReversed()
        LogUtils.i(
            message = "IM 拉取私聊记录成功 userId=$userId count=${mapped.size}",
            tag = "TencentIM",
        )
        onResult(mapped, 0, null)
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            message = "IM 拉取私聊记录失败 userId=$userId code=$code msg=$desc",
            tag = "TencentIM",
        )
        onResult(null, code, desc)
    }
}
