package com.fendavia.data.base

/**
 * Callers should branch on this, because NETWORK and UNKNOWN both use code -1.
 */
enum class ApiErrorType {
    /** 业务失败（code/msg 来源于后端 BaseResponse） */
    BUSINESS,

    /** HTTP 非 2xx */
    HTTP,

    /** 网络不可用 / 超时 */
    NETWORK,

    /** 未知异常（兜底） */
    UNKNOWN,
}
