package com.fendavia.login.viewmodel

/**
 * 完善个人资料页的预填数据
 */
data class CompleteProfilePrefill(
    val nickname: String? = null,
    val avatarUrl: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    val countryCode: String? = null
)
