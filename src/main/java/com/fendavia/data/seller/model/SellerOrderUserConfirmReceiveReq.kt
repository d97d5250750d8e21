package com.fendavia.data.seller.model

/**
 * 用户确认收货请求体
 */

data class SellerOrderUserConfirmReceiveReq(
    val id: Long,
    val accept: Boolean,
    val refuseDes: Boolean = true,
)
