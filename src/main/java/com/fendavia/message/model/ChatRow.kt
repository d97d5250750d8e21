package com.fendavia.message.model

import com.fendavia.im.model.ChatMessage

/**
 * 聊天流中的「一行」。
 *
 * - 转账消息在列表里是 **两气泡**（发送方一侧、接收方一侧）。
 *   原 [ChatMessage] 仍只有 1 条，但 ChatRowBuilder 会把它展成两行 `Bubble`。
 * - [stableId]：行的稳定标识，气泡行由 clientId + 角色 组成。
 */
sealed class ChatRow {

    abstract val stableId: String

    /**
     * 一条气泡行。
     *
     * @param transferAsSender 转账的两个气泡需要知道「站哪边」覆盖语义；
     *   普通消息传 null（沿用 [ChatMessage.isSelf]）。
     */
    data class Bubble(
        val message: ChatMessage,
        val transferAsSender: Boolean? = null,
    ) : ChatRow() {
        /**
         * A transfer makes two rows from one clientId, so the role suffix keeps their ids
         * distinct: clientId "a1" gives "a1:sent" and "a1:recv".
         */
        override val stableId: String =
            if (transferAsSender == null) message.clientId
            else "${message.clientId}:${if (transferAsSender) "sent" else "recv"}"

        /** 本行视觉上靠右（自己这一侧的气泡）。 */
        val alignSelf: Boolean
            get() = when (transferAsSender) {
                true -> message.isSelf
                // The receiver-side row of a transfer sits on the side opposite the message's own
                // side.
                false -> !message.isSelf
                null -> message.isSelf
            }

        /**
         * 本行采用「发送方样式」：转账行按 [transferAsSender]，其余按 [ChatMessage.isSelf]。
         */
        val showAsSender: Boolean
            get() = transferAsSender ?: message.isSelf
    }

    /** 两条消息间隔达到 5min 时出现的时间胶囊。首条消息也会有。 */
    data class Time(val label: String, val anchorSeconds: Long) : ChatRow() {
        override val stableId: String = "time-$anchorSeconds"
    }
}
