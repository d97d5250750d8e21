/*
 * Pairs a user id with an optional avatar URL, both defaulted.
 */
package com.fendavia.main.discover.model

data class RankTopItem(
    val userId: Long = 0,
    val avatarUrl: String? = null
)
