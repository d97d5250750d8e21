@file:JvmName("KeyValueUtilsKt")

package com.fendavia.core.utils

/**
 * 是否打印键值读取日志（默认关闭）。
 */
internal const val LOG_KV_GETS = false
