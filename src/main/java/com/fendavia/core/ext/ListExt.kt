/*
 * Returns true only for a non-null list that holds at least one element.
 */
package com.fendavia.core.ext

fun <E> List<E>?.isNotNullAndNotEmpty(): Boolean {
    return !isNullOrEmpty()
}
