/*
 * Writes debug-only log lines for each received Tencent IM message. It logs a one-line summary of
 * the message IDs, element type and sender, then its content and non-blank cloud custom data,
 * splitting each into parts of at most 3000 characters. contentOf turns a text or custom element
 * into a string that can be passed to log as its content.
 */
package com.fendavia.im

import com.fendavia.core.BuildConfig
import com.fendavia.core.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 腾讯 IM 消息接收日志（仅 Debug）。
 */
object ImMessageLogger {
    private const val TAG = "TencentIM"
    /**
     * Maximum characters per logged line; longer strings are split by logChunked.
     */
    private const val CHUNK_SIZE = 3000

    fun log(message: V2TIMMessage, content: String?) {
        // Returns in release builds before any summary string is built.
        if (!BuildConfig.DEBUG) return
        LogUtils.i(
            buildString {
                append("收到新消息 msgID=").append(message.msgID)
                append(" seq=").append(message.seq)
                append(" elemType=").append(elemName(message.elemType))
                append(" groupID=").append(message.groupID)
                append(" sender=").append(message.sender)
                append(" userID=").append(message.userID)
                append(" self=").append(message.isSelf)
                append(" timestamp=").append(message.timestamp)
            },
            TAG,
        )
        // Null content logs nothing; blank cloud custom data is skipped on the next line.
        content?.let { logChunked("  content= ", it) }
        message.cloudCustomData?.takeIf { it.isNotBlank() }
            ?.let { logChunked("  cloudCustomData= ", it) }
    }

    internal fun contentOf(message: V2TIMMessage): String? =
        when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ->
                message.customElem?.data?.takeIf { it.isNotEmpty() }?.let { String(it) }
            else -> null
        }

    private fun elemName(type: Int): String = when (type) {
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> "text"
        V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> "custom"
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> "image"
        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> "sound"
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> "video"
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> "file"
        V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> "location"
        V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> "face"
        V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> "groupTips"
        V2TIMMessage.V2TIM_ELEM_TYPE_MERGER -> "merger"
        11 -> "stream"
        else -> "unknown($type)"
    }

    /**
     * A string of exactly 3000 characters is logged whole without a part label. A string of 7000
     * characters is logged as part 1 (0–3000), part 2 (3000–6000) and part 3 (6000–7000).
     */
    private fun logChunked(prefix: String, content: String) {
        if (content.length <= CHUNK_SIZE) {
            LogUtils.i(prefix + content, TAG)
            return
        }
        var start = 0
        var part = 1
        while (start < content.length) {
            val end = minOf(start + CHUNK_SIZE, content.length)
            LogUtils.i("$prefix(part $part) ${content.substring(start, end)}", TAG)
            start = end
            part++
        }
    }
}
