/*
 * True for a null receiver or a zero-length array.
 */
package com.fendavia.core.ext

/**
 * IntArray 扩展
 */
fun IntArray?.isNullOrEmpty(): Boolean {
    return this == null || size == 0
}
