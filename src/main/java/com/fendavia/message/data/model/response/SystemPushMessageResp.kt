/*
 * Entry in a system push page; id defaults to 0 and the other fields to null.
 */
package com.fendavia.message.data.model.response

data class SystemPushMessageResp(
    val id: Long = 0,
    val title: String? = null,
    val content: String? = null,
    val createTime: String? = null,
    val type: Int? = null,
)
