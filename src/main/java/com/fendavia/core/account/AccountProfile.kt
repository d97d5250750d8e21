/*
 * Immutable profile of one account: only the user id, its text form and the nickname are required,
 * counts and levels default to zero, and the optional fields default to null or false.
 */
package com.fendavia.core.account

data class AccountProfile(
    val userId: Long,
    val userIdText: String,
    val nickname: String,
    val avatarUrl: String? = null,
    val avatarBigUrl: String? = null,
    val age: Int? = null,
    val gender: Int? = null,
    val country: String? = null,
    val friends: Long = 0,
    val following: Long = 0,
    val followers: Long = 0,
    val userLevel: Int = 0,
    val anchorLevel: Int = 0,
    val authenticated: Boolean = false,
    val vip: Boolean = false,
    val vipLevel: Int? = null,
    val mail: String? = null
)
