/*
 * Converts nullable dp or sp floats to pixels with the app's resources, treating null as 0.
 */
package com.fendavia.core.ext

/**
 * Float 默认值扩展
 */
fun Float?.orDefault(default: Float = 0f): Float = this ?: default

/**
 * Float 与 px 的转换
 */
fun Float?.dp(): Int {
    return dp2px()
}

fun Float?.dp2px(): Int {
    // Adding 0.5 before truncation rounds the result: with density 2.75, 4f gives 11.0 + 0.5,
    // which truncates to 11.
    return (this.orDefault() * currentResources().displayMetrics.density + 0.5f).toInt()
}

fun Float?.sp2px(): Int {
    val resources = currentResources()
    return (this.orDefault() * resources.displayMetrics.density * resources.configuration.fontScale + 0.5f).toInt()
}
