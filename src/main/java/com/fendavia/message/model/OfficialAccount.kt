package com.fendavia.message.model

import com.fendavia.core.R

/**
 * 首页官方消息入口类型。
 *
 * 每个入口带标题与图标资源。
 */
enum class OfficialAccount(val titleRes: Int, val iconRes: Int) {
    /**
     * 官方通知类型。
     */
    LIVO_OFFICIAL(
        titleRes = R.string.message_official_livo,
        iconRes = com.fendavia.chat.R.mipmap.ic_message_official,
    ),
    /**
     * 客服消息类型。
     */
    CUSTOMER_SERVICE(
        titleRes = R.string.message_official_cs,
        iconRes = com.fendavia.chat.R.mipmap.ic_message_cs,
    ),
    /**
     * 订单消息类型。
     */
    ORDER_MESSAGES(
        titleRes = R.string.message_official_order,
        iconRes = com.fendavia.chat.R.mipmap.ic_message_order,
    ),
}
