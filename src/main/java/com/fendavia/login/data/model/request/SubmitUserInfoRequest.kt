package com.fendavia.login.data.model.request

/**
 * 提交用户信息请求，各字段均可选。
 */
data class SubmitUserInfoRequest(
    val avatar: String? = null,
    val avatarDefault: Int? = null,
    val nickname: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    val country: String? = null,
)
