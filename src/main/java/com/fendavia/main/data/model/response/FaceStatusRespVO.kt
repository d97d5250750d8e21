package com.fendavia.main.data.model.response

/**
 * 实人认证状态
 */
data class FaceStatusRespVO(
    val faceCheck: Boolean = false,
    val faceCheckCount: Long = 0,
    val livepersonCount: Long = 0,
    val businessId: String? = null,
    val faceUrl: String? = null
)
