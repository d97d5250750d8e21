/*
 * Withdrawal order states, each with an integer code that fromValue also accepts as text.
 */
package com.fendavia.message.model

/**
 * 提现单的操作状态。
 */
enum class WithdrawalOrderStatus(val value: Int) {
    /** 未处理 */
    UNDETERMINED(0),
    /** 待付款 */
    AWAIT_PAY(1),
    /** 待完成 */
    AWAIT_FINISH(2),
    /** 已交易 */
    FINISH(3),
    /** 异常 */
    ABNORMAL(4),
    /** 拒绝处理 */
    REFUSE(5),
    /** 未处理（已回收，过期）*/
    UNDETERMINED_RECYCLE(6),
    /** 待付款(已回收，过期) */
    AWAIT_PAY_RECYCLE(7),
    /** 未知状态 */
    UNKNOWN(-1),
    ;

    /**
     * Matching is exact and case-sensitive: "FINISH" and "3" both give FINISH, while "finish", "
     * 3" or null give UNKNOWN.
     */
    companion object {
        /** 按名称或数值查找，找不到时返回 UNKNOWN */
        fun fromValue(value: String?): WithdrawalOrderStatus =
            entries.firstOrNull { it.name == value || it.value.toString() == value } ?: UNKNOWN
    }
}
