package com.fendavia.main.data.model.response

/**
 * 实人认证状态
 */
data class FaceStatusRespVO(
    val faceCheck: Boolean = false,
    val faceCheckCount: Int = 0,
    val livepersonCount: Int = 0,
    val businessId: String? = null,
    val faceUrl: String? = null
)
