package com.fendavia.core.model

/**
 * 近期联系人，仅含会话摘要所需字段。
 */
data class ImRecentContact(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
)
