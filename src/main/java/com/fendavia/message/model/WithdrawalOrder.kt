package com.fendavia.message.model

/**
 * 一条提现单数据。
 *
 * @param id       提现单 ID
 * @param amount   提现金额
 * @param details  订单详情
 * @param expiresAtMillis 过期时间戳（毫秒），<= 0 表示没有过期时间
 * @param status   提现单的操作状态
 * @param pushType 推送类型
 * @param detailsUrl 订单详情 URL
 */
data class WithdrawalOrder(
    val id: Long,
    val amount: String,
    val details: List<OrderMessageDetail>,
    val expiresAtMillis: Long,
    val status: WithdrawalOrderStatus = WithdrawalOrderStatus.UNKNOWN,
    val pushType: Int? = null,
    val detailsUrl: String = "",
) {
    /** 剩余秒数（向上取整）；没过期时间或已过期时为 0 */
    fun remainingSeconds(nowMillis: Long = System.currentTimeMillis()): Long {
        // Without an expiry this also reports 0, so canConfirm is false for such orders.
        if (expiresAtMillis <= 0L) return 0L
        val diff = (expiresAtMillis - nowMillis).coerceAtLeast(0L)
        // Rounds up: 1001 ms left gives 2, 1 ms gives 1.
        return (diff + 999L) / 1000L
    }

    /** 当前展示给用户的"最终状态"（过期后转回收）*/
    fun displayStatus(nowMillis: Long = System.currentTimeMillis()): WithdrawalOrderStatus {
        // The expiry check is needed because remainingSeconds is also 0 without an expiry; only
        // UNDETERMINED and AWAIT_PAY switch to recycle states.
        if (expiresAtMillis > 0L && remainingSeconds(nowMillis) <= 0L) {
            return when (status) {
                WithdrawalOrderStatus.UNDETERMINED -> WithdrawalOrderStatus.UNDETERMINED_RECYCLE
                WithdrawalOrderStatus.AWAIT_PAY -> WithdrawalOrderStatus.AWAIT_PAY_RECYCLE
                else -> status
            }
        }
        return status
    }

    /** 是否可确认：未处理、pushType 为 3 且尚未过期 */
    fun canConfirm(nowMillis: Long = System.currentTimeMillis()): Boolean =
        status == WithdrawalOrderStatus.UNDETERMINED &&
            pushType == 3 &&
            remainingSeconds(nowMillis) > 0L
}
