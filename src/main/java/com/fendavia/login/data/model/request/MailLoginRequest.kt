package com.fendavia.login.data.model.request

/** 邮箱验证码登录请求 */
data class MailLoginRequest(
    val mail: String,
    val code: String,
)
