/*
 * Holds one title and value pair, both non-null strings.
 */
package com.fendavia.message.model

data class OrderMessageDetail(
    val title: String,
    val value: String
)
