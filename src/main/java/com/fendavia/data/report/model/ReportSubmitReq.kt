/*
 * Holds a report's user and reason, plus optional content, image, moment or comment target.
 */
package com.fendavia.data.report.model

data class ReportSubmitReq(
    val userId: Long,
    val reason: String,
    val content: String? = null,
    val image: String? = null,
    val momentId: Long? = null,
    val momentCommentId: Long? = null
)
