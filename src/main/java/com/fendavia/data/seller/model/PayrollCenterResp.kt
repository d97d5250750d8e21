package com.fendavia.data.seller.model

import java.math.BigDecimal

/**
 * 工资中心响应
 */
data class PayrollCenterResp(
    val currencyIcon: String? = null,
    val currencySign: String? = null,
    /** 决算金额 */
    val paymentAmount: BigDecimal? = null,
    /** 总收益 */
    val income: BigDecimal? = null,
    /** 官方加成 */
    val officialReward: BigDecimal? = null,
    /** 本月失败订单数量 */
    val failedOrdersThisMonth: Long? = null,
    /** 是否接单 */
    val acceptingOrders: Boolean? = null,
    val pendingCount: Long? = null,
    val toBeConfirmedCount: Long? = null,
)
