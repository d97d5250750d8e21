package com.fendavia.login.data.model.request

/** 账号密码登录请求。[userId] 已注册账号，[password] 登录密码 */
data class PasswordLoginRequest(
    val userId: Long,
    val password: String,
)
