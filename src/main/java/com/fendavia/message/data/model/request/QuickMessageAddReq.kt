/*
 * The add and update calls share this body; id defaults to null.
 */
package com.fendavia.message.data.model.request

data class QuickMessageAddReq(
    val id: Long? = null,
    val title: String,
    val items: List<QuickMessageItemReq>,
)
