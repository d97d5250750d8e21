/*
 * Report body needing only userId and reason; every other field defaults to null.
 */
package com.fendavia.message.data.model.request

data class ReportSubmitReq(
    val userId: Long,
    val reason: String,
    val content: String? = null,
    val image: String? = null,
    val momentId: Long? = null,
    val momentCommentId: Long? = null,
)
