/*
 * Bundles a required access token with defaulted ids, optional tokens and an inReview flag that
 * defaults to true.
 */
package com.fendavia.core.account

data class AccountSession(
    val accessToken: String,
    val userId: Long = 0L,
    val loginChannel: String = "",
    val agoraToken: String? = null,
    val imUserSig: String? = null,
    val deviceBusinessId: String? = null,
    val inReview: Boolean = true
)
