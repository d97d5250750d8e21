package com.fendavia.network.model

/**
 * 通用分页数据包装。
 */
data class PageResult<T>(
    val list: List<T>? = null,
    val total: Long? = null
)
