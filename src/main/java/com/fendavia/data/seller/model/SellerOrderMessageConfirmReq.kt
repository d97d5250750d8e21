package com.fendavia.data.seller.model

/**
 * 订单消息确认请求体
 */
data class SellerOrderMessageConfirmReq(
    val id: Long,
)
