package com.fendavia.login.data.model.response

/**
 * SDK日志项
 *
 * @property id 日志ID
 * @property type 日志类型
 * @property createTime 创建时间
 */
data class SdkLogItem(
    val id: Long? = null,
    val type: Int? = null,
    val createTime: String? = null
)
