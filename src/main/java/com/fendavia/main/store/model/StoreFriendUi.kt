/*
 * Holds one friend's user id, nickname and an avatar URL that may be null.
 */
package com.fendavia.main.store.model

data class StoreFriendUi(
    val userId: Long,
    val nickname: String,
    val avatarUrl: String?,
)
