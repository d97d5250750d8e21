/*
 * Null-safe Double helpers. toMoneyStyle uses default-locale grouping and returns an empty string
 * for null.
 */
package com.fendavia.core.ext

import java.text.NumberFormat

/**
 * Double 默认值扩展
 */
fun Double?.orDefault(default: Double = 0.0): Double = this ?: default

/**
 * 将 Double 格式化为带千分位的金额字符串
 */
fun Double?.toMoneyStyle(): String {
    return this?.let {
        NumberFormat.getNumberInstance().format(it)
    } ?: ""
}
