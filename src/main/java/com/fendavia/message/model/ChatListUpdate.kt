/*
 * Describes the incremental changes a chat list can receive: bottom appends, top prepends,
 * single-row patches and removals, full resets and the header loading indicator. Each change is
 * one subclass of a sealed type, so a consumer can handle every case in one exhaustive when.
 */
package com.fendavia.message.model

/**
 * 增量变更指令 —— 仓储层输出、列表适配器消费。
 */
sealed class ChatListUpdate {

    /** 新消息追加到底部。 */
    data class Append(val rows: List<ChatRow>, val forceStick: Boolean = false) : ChatListUpdate()

    /** 历史消息补到顶部。 */
    data class Prepend(val rows: List<ChatRow>, val dropLeadingTime: Boolean = false) : ChatListUpdate()

    /** 定点更新一行。payload 细粒度局部刷新。 */
    data class Patch(val index: Int, val row: ChatRow, val payload: Any? = null) : ChatListUpdate()

    /** 移除指定位置的一行。 */
    data class Remove(val index: Int) : ChatListUpdate()

    /** 会话整体替换。 */
    data class Reset(val rows: List<ChatRow>) : ChatListUpdate()

    /** 顶部「加载历史」菊花 显/隐。 */
    data class HeaderLoading(val visible: Boolean) : ChatListUpdate()

    companion object {
        /** Patch payload 的取值。 */
        const val PAYLOAD_STATUS = "status"
        const val PAYLOAD_TEXT = "text"
    }
}
