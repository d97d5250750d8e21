/*
 * Separates three blocking outcomes of a transfer check from Ready, which carries the amount and
 * whether it goes to a coin seller.
 */
package com.fendavia.message.model

sealed interface TransferSubmitResult {
    data object InsufficientBalance : TransferSubmitResult
    data object NeedSalesMethod : TransferSubmitResult
    data object NeedAmount : TransferSubmitResult
    data class Ready(val actualAmount: Long, val toCoinSeller: Boolean) : TransferSubmitResult
}
