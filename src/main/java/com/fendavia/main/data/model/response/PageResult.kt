package com.fendavia.main.data.model.response

/**
 * 分页结果
 */
data class PageResult<T>(
    val list: List<T>? = null,
    val total: Long? = null
)
