/*
 * One quick-message entry, holding its content and a numeric type.
 */
package com.fendavia.message.data.model.request

data class QuickMessageItemReq(
    val content: String,
    val type: Int,
)
