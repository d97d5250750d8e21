package com.fendavia.main.payroll

/**
 * Immutable record of one withdrawal order; equality and copy cover all seven fields.
 */
data class WithdrawalOrder(
    val id: Long,
    val currencySign: String,
    val amount: Double,
    val income: Double,
    val residueSeconds: Int,
    val detailRoute: String,
    val status: String
)
