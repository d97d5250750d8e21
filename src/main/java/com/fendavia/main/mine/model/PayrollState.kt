package com.fendavia.main.mine.model

/**
 * 工资相关的客户端状态：
 *
 * - [acceptingOrders]：当前是否处于"接收订单"开启态；
 * - [pendingCount]：待处理笔数。
 */
data class PayrollState(
    val acceptingOrders: Boolean,
    val pendingCount: Long,
)
