package com.fendavia.message.model

import com.fendavia.data.banner.BannerItem
import com.fendavia.im.model.ConversationItem

/**
 * 首页消息列表的统一 item 节点类型。
 *
 * 列表节点顺序：
 * ```
 * ┌─ Header         （消息通知 + 筛选·常驻首节点）
 * ├─ Official       （官方消息入口）
 * ├─ Divider        （会话分隔节点）
 * └─ Conversation×N （会话节点）
 * ```
 *
 * - [stableId] 作为列表 item 的稳定 key。
 */
sealed interface MessageListItem {

    /** 列表节点的稳定 key */
    val stableId: String

    /**
     * 顶部头部节点·常驻首位。
     *
     * - 消息通知开关：关闭后 [notifyVisible] 为 false
     * - 筛选：[filter]·影响 [buildMessageList] 对 conversations 的过滤
     */
    data class Header(
        // 消息通知开关状态
        val notifyVisible: Boolean,
        // 当前筛选项
        val filter: MessageFilter,
        // 头部横幅素材
        val banners: List<BannerItem>,
    ) : MessageListItem {
        /**
         * Fixed key for the single header. A conversation ID must never equal "header", "divider"
         * or an "official_" key, or keys would clash.
         */
        override val stableId: String = "header"
    }

    /**
     * 官方消息入口节点。
     *
     * - [summary] 为该入口的消息摘要·无数据时为 null·入口仍保留。
     */
    data class Official(
        val account: OfficialAccount,
        val summary: OfficialMessageSummary?,
    ) : MessageListItem {
        /**
         * The key comes from the enum name, e.g. "official_ORDER_MESSAGES". It stays unique while
         * each account appears at most once.
         */
        override val stableId: String = "official_${account.name}"
    }

    /**
     * IM 会话节点
     *
     * @param item 会话数据·其 conversationId 用作 stableId
     * @param online 在线状态·null 表示未知
     */
    data class Conversation(
        val item: ConversationItem,
        val online: Boolean? = null,
    ) : MessageListItem {
        /**
         * The conversation ID is the key as-is, so IDs must be unique within the list.
         */
        override val stableId: String = item.conversationId
    }

    /**
     * 会话分隔节点
     */
    data object Divider : MessageListItem {
        override val stableId: String = "divider"
    }
}
