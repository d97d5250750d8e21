/*
 * Request body for content checks. Only from is required, and data and datas default to null.
 */
package com.fendavia.data.yidun.model

data class YidunCheckReq(
    val data: String? = null,
    val datas: String? = null,
    val from: Int,
)
