package com.fendavia.core.model

/**
 * 图片审核结果推送（类型 39）。
 *
 * - recordId：对应消息的记录 ID
 * - status：审核结果码（1=通过，其它=未通过）
 */
data class ImageCheckResult(
    val recordId: Long,
    val status: Int,
) {
    /**
     * Every status except 1, including 0, reads as not passed.
     */
    val passed: Boolean get() = status == STATUS_PASS

    companion object {
        const val TYPE = 39
        const val STATUS_PASS = 1 // statusCode 为 1 时为通过，其他的为未通过
    }
}
