package com.fendavia.login.data.model.response

/**
 * 登录响应模型
 *
 * @property userId 用户ID
 * @property accessToken 登录凭证
 * @property expiresTime Token过期时间
 * @property firstLogin 是否第一次登录
 * @property txImSig IM UserSig
 * @property agoraToken Agora令牌
 * @property deviceBusinessId 设备业务ID
 * @property ydDeviceId 设备ID
 * @property sdkLogs SDK日志列表
 */
data class LoginResponse(
    val userId: Long,
    val accessToken: String,
    val expiresTime: String? = null,
    val firstLogin: Boolean? = null,
    val txImSig: String? = null,
    val agoraToken: String? = null,
    val deviceBusinessId: String? = null,
    val ydDeviceId: String? = null,
    val content: Boolean? = null,
    val sdkLogs: List<SdkLogItem>? = null
)
