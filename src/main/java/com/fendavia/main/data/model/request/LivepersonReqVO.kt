package com.fendavia.main.data.model.request

/**
 * 活体校验请求体（`system/face/liveperson`）：活体检测 SDK 回传的 token，由服务端凭它取检测结果。
 */
data class LivepersonReqVO(
    val token: String,
)
