/*
 * Provides shortcut coroutine dispatchers and null-check helpers. ifNull and ifNotNull run their
 * block only as a side effect and return the receiver unchanged, so calls can be chained.
 */
package com.fendavia.core.ext

import kotlinx.coroutines.Dispatchers

val dispatcherMain = Dispatchers.Main

val dispatcherIO = Dispatchers.IO

val dispatcherDefault = Dispatchers.Default


/**
 * 判断对象是否为 null
 */
fun Any?.isNull(): Boolean {
    return this == null
}

/**
 * 判断对象是否不为 null
 */
fun Any?.isNotNull(): Boolean {
    return this != null
}

/**
 * 当对象为 null 时执行块
 */
inline fun <T> T.ifNull(block: () -> Unit): T {
    if (this.isNull()) {
        block.invoke()
    }
    return this
}

/**
 * 当对象不为 null 时执行块
 */
inline fun <T> T.ifNotNull(block: (T) -> Unit): T {
    if (this.isNotNull()) {
        block.invoke(this)
    }
    return this
}
