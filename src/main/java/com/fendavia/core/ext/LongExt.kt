/*
 * Formats nullable Long counts and millisecond timestamps for display, and orDefault turns null
 * into zero. Counts become short K/M/B/T strings, either from fixed ranges or from a search for
 * the longest form that fits a character limit. Timestamps go through formatTime, which builds a
 * SimpleDateFormat in the default locale and time zone on each call and returns an empty string on
 * IllegalArgumentException, so callers substitute a default or parse the result to zero.
 */
package com.fendavia.core.ext

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun Long?.toKWithoutDecimal(): String{
    val value = this.orDefault()
    // Only values of a million or more are shortened, and only into thousands: 1,500,000 gives
    // "1500K".
    return if(value >= 1000000){
        "${value / 1000}K"
    }else{
        "$value"
    }
}

fun Long.formatToKMString(): String {
    return when {
        this < 1000 -> this.toString() // 小于 1000，返回原始值
        this in 1000..9999 -> String.format("%.2fK", this / 1000.0) // 1000-10000，保留两位小数
        this in 10000..999999 -> "${this / 1000}K" // 10000-1000000，取整
        this in 1000000..9999999 -> String.format("%.1fM", this / 1000000.0) // 1000000-10000000，保留一位小数
        else -> "${this / 1000000}M" // 大于 10000000，保留整数位
    }
}

fun Long?.toKMString(decimal: Int? = 2): String {
    return when {
        this == null -> "0"
        this < 10000 -> this.toString()
        // Values from 10,000 get K and values from a million get M; 12,500 with two decimals
        // formats as 12.50, which is trimmed to "12.5K".
        this in 10000..999999 -> formatValue(decimal, this / 1000.0) + "K"
        else -> formatValue(decimal, this / 1000000.0) + "M"
    }
}

private fun formatValue(decimal: Int?, value: Double): String {
    // Zero decimals truncates instead of rounding, so 12.5 becomes 12; a null decimal falls back
    // to two places.
    var formattedValue = if (decimal != 0) {
        String.format("%.${decimal ?: 2}f", value)
    } else {
        value.toLong().toString()
    }

    // Strips trailing zeros and then a bare point, so "12.00" becomes "12".
    if (formattedValue.contains('.')) {
        formattedValue = formattedValue.trimEnd('0').trimEnd('.')
    }
    return formattedValue
}

fun Long?.toKMStringWithin(maxChars: Int): String {
    val units = listOf(
        1_000L to "K",
        1_000_000L to "M",
        1_000_000_000L to "B",
        1_000_000_000_000L to "T",
    )

    val originalValue = this.orDefault()
    val originalStr = originalValue.toString()
    if (originalStr.length <= maxChars) {
        return originalStr
    }

    for ((divisor, unitStr) in units) {
        var resultStr: String? = null
        // Tries the most decimal places first and keeps the first string that fits; if the loop
        // ends with resultStr still null, the next larger unit is tried.
        for (decimalPlaces in maxChars downTo 0) {
            val integerPart = (originalValue / divisor).toString()
            // 检查仅整数部分 + 单位是否超长
            if (integerPart.length + unitStr.length > maxChars) {
                break
            }

            // 构造带小数的结果
            val fractionalStr = if (decimalPlaces > 0) {
                var scale = 1L
                repeat(decimalPlaces) { scale *= 10L }
                val remainder = originalValue % divisor
                // Digits are truncated, not rounded. padStart keeps leading zeros: 1,050 with
                // divisor 1000 and two places gives 50 / 10 = 5, padded to "05", for "1.05".
                val fractionalPart = if (scale <= divisor) {
                    (remainder / (divisor / scale)).toString().padStart(decimalPlaces, '0').trimEnd('0')
                } else {
                    (remainder * scale / divisor).toString().padStart(decimalPlaces, '0').trimEnd('0')
                }
                if (fractionalPart.isNotEmpty()) "$integerPart.$fractionalPart" else integerPart
            } else {
                integerPart
            }

            val currentResult = fractionalStr + unitStr
            if (currentResult.length <= maxChars) {
                resultStr = currentResult
                break
            }
        }

        if (resultStr != null) {
            return resultStr
        }
    }

    // Reached only when no unit yields a string that fits, so the result can be longer than
    // maxChars; with maxChars 1 and a value of 12 it is "0T".
    return "${originalValue / 1_000_000_000_000}T"
}

fun Long?.toMoneyStyle(): String {
    // Uses US grouping whatever the device locale is: 1234567 becomes "1,234,567".
    val numberFormat = NumberFormat.getIntegerInstance(Locale.US)
    return numberFormat.format(this.orDefault())
}

fun Long?.orDefault(def: Long = 0): Long{
    return this ?: def
}

fun Long?.getOrDefault(default: Long = 0): Long {
    return this ?: default
}

/**
 * timestamp转mm:ss
 */
fun Long?.timestamp2mmss(): String {
    // Reads the minute and second fields of the instant in the default time zone; "00:00" replaces
    // an empty result from formatTime.
    return formatTime(orDefault(), "mm:ss").ifEmpty { "00:00" }
}

fun Long?.isNull(): Boolean{
    return this == null
}

fun Long?.isNullOrZero(): Boolean {
    return isNull() || (this?.let { it == 0L } == true)
}
fun Long?.isNotNullAndNotZero(): Boolean {
    return !isNullOrZero()
}

/**
 * 毫秒转天/时/分/秒
 */
fun Long?.toDays(): Long {
    // Whole units truncate: 90,000,000 ms gives 1 day, or 25 hours from toHours.
    return this?.toDuration(DurationUnit.MILLISECONDS)?.inWholeDays.orDefault()
}

fun Long?.toHours(): Long {
    return this?.toDuration(DurationUnit.MILLISECONDS)?.inWholeHours.orDefault()
}

fun Long?.toMinutes(): Long {
    return this?.toDuration(DurationUnit.MILLISECONDS)?.inWholeMinutes.orDefault()
}

fun Long?.toSeconds(): Long {
    return this?.toDuration(DurationUnit.MILLISECONDS)?.inWholeSeconds.orDefault()
}

/**
 * timestamp取日期中的日/时/分/秒
 */
fun Long?.toDateGetDay(): Long{
    // Takes the field from the calendar date in the default zone and parses it back to a number;
    // an empty or unparsable result gives 0.
    return formatTime(orDefault(), "dd").toLongOrNull().orDefault()
}

fun Long?.toDateGetHour(): Long{
    return formatTime(orDefault(), "HH").toLongOrNull().orDefault()
}

fun Long?.toDateGetMinute(): Long{
    return formatTime(orDefault(), "mm").toLongOrNull().orDefault()
}

fun Long?.toDateGetSecond(): Long{
    return formatTime(orDefault(), "ss").toLongOrNull().orDefault()
}

fun Long?.TimeStamp2yyyyMMdd(): String{
    return formatTime(orDefault(), "yyyyMMdd")
}

fun Long?.TimeStamp2yyyyMMddLine(): String{
    return formatTime(orDefault(), "yyyy-MM-dd")
}

/**
 * 余额展示处理
 * 1000以内的数字正常展示，1000及以上以k为单位，向下取整，展示为xk
 */
fun Long?.getMoneyForShow(): String {
    var original = this.orDefault()
    // Negative values are also below 1000 and print unchanged.
    if (original < 1000) {
        return original.toString()
    } else {
        val thousands = original / 1000
        return "${thousands}k"
    }
}

private fun formatTime(time: Long, pattern: String): String {
    return try {
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    } catch (e: IllegalArgumentException) {
        ""
    }
}
