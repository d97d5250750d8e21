@file:JvmName("MessageListItemKt")

package com.fendavia.message.model

import com.fendavia.data.banner.BannerItem
import com.fendavia.im.model.ConversationItem

/**
 * 把当前会话列表 + 过滤条件 + 通知开关 + 官方消息摘要拆成可渲染的节点（纯函数）。
 *
 * 节点排序：
 * 1. 首位为头部节点。
 * 2. 官方通知、订单消息按固定顺序展示。
 * 3. 一个会话分隔节点。
 * 4. 会话节点（保持传入顺序）。
 *
 * @param conversations 会话列表
 * @param filter        当前激活的筛选项·只看未读时仅保留未读数大于 0 的会话
 * @param notifyVisible 当前的通知开关状态
 * @param officialMessages 各官方入口的消息摘要·缺省即无摘要
 * @param banners       头部横幅素材
 */
fun buildMessageList(
    conversations: List<ConversationItem>,
    filter: MessageFilter,
    notifyVisible: Boolean,
    officialMessages: Map<OfficialAccount, OfficialMessageSummary>,
    banners: List<BannerItem>,
): List<MessageListItem> {
    // Only UNREAD filters the list. Every other filter keeps all conversations in their incoming
    // order.
    val filtered = if (filter == MessageFilter.UNREAD) {
        conversations.filter { it.unreadCount > 0L }
    } else {
        conversations
    }
    return buildList {
        add(MessageListItem.Header(notifyVisible = notifyVisible, filter = filter, banners = banners))
        // This list sets the display order. CUSTOMER_SERVICE is not included, so it never gets an
        // entry here.
        listOf(
            OfficialAccount.LIVO_OFFICIAL,
            OfficialAccount.ORDER_MESSAGES,
        ).forEach { account ->
            add(MessageListItem.Official(account = account, summary = officialMessages[account]))
        }
        // Always added, even when filtered is empty, so the result has at least four items.
        add(MessageListItem.Divider)
        filtered.forEach { add(MessageListItem.Conversation(it)) }
    }
}
