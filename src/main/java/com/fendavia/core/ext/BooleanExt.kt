package com.fendavia.core.ext

/**
 * Boolean 默认值扩展
 */
fun Boolean?.orDefault(default: Boolean = false): Boolean = this ?: default
