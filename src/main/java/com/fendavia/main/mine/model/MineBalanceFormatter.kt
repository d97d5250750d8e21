/*
 * Formats non-negative coin and points balances as display strings. Values below a per-type
 * threshold are shown in full with US digit grouping, and larger values are divided by the largest
 * fitting K/M/B/T unit and rounded half-up to two decimals.
 */
package com.fendavia.main.mine.model

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/** 金币和收益在阈值以下保留精确数值；大数字按 K/M/B/T 缩写，最多两位小数。 */
object MineBalanceFormatter {
    private const val MAX_DECIMAL_DIGITS = 340
    private val COINS_THRESHOLD = BigDecimal("10000000")
    private val POINTS_THRESHOLD = BigDecimal("100000")
    private val UNITS = listOf(
        BigDecimal("1000000000000") to "T",
        BigDecimal("1000000000") to "B",
        BigDecimal("1000000") to "M",
        BigDecimal("1000") to "K",
    )

    /** 金币没有小数，小于阈值时展示精确数量；只有大数字才展示 M/B/T 缩写。 */
    fun formatCoins(value: Long, trimZero: Boolean = true): String =
        format(BigDecimal.valueOf(value), COINS_THRESHOLD, trimZero)

    fun formatPoints(value: BigDecimal, trimZero: Boolean = true): String =
        format(value, POINTS_THRESHOLD, trimZero)

    private fun format(value: BigDecimal, threshold: BigDecimal, trimZero: Boolean): String {
        // Negative input is clamped to zero.
        val normalized = value.max(BigDecimal.ZERO).stripTrailingZeros()
        if (normalized < threshold) {
            val format = NumberFormat.getNumberInstance(Locale.US)
            // Stripping zeros can make the scale negative, e.g. 1000 becomes 1E+3 with scale -3,
            // which is coerced to 0 and gives "1,000"; 12.50 keeps scale 1 and gives "12.5".
            format.maximumFractionDigits = normalized.scale().coerceIn(0, MAX_DECIMAL_DIGITS)
            return format.format(normalized)
        }
        // Units go from largest to smallest, so the first quotient of at least 1 wins; e.g. 123456
        // points give 123.456 at K, then 123.46K.
        val (divisor, suffix) = UNITS.first { normalized.divide(it.first, 5, RoundingMode.HALF_UP) >= BigDecimal.ONE }
        val abbreviated = normalized.divide(divisor, 2, RoundingMode.HALF_UP)
        // With `trimZero` false, coins of 15000000 show as "15.00M" instead of "15M".
        return (if (trimZero) abbreviated.stripTrailingZeros() else abbreviated).toPlainString() + suffix
    }
}
