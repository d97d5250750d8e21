/*
 * Immutable state for a transfer form, where the number, the amount and the submit check are all
 * computed from inputDigits and salesMethod.
 */
package com.fendavia.message.model

data class TransferUiState(
    val nickname: String = "",
    val userId: String = "",
    val avatarUrl: String? = null,
    val balance: Long = 0,
    /** 用户选择的出售方式；null 表示尚未选择 */
    val salesMethod: TransferSalesMethod? = null,
    val peerIsCoinSeller: Boolean = false,
    val inputDigits: String = "",
) {
    /**
     * Empty, non-numeric or too-long input gives 0 (e.g. "abc" → 0), which also keeps canSubmit
     * false.
     */
    val inputValue: Long get() = inputDigits.toLongOrNull() ?: 0L
    /** 实际转账金额（输入值 × 1000）*/
    val actualAmount: Long get() = inputValue * TransferMultiplier.VALUE
    val canSubmit: Boolean get() = salesMethod != null && inputValue > 0
}
