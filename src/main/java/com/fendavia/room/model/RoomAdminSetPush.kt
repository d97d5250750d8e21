package com.fendavia.room.model

/**
 * Push sent when a user's room admin status is set or revoked.
 */
data class RoomAdminSetPush(
    val nickname: String?,
    val userId: Long,
    val gender: Int? = null,
    val isAdmin: Boolean = true,
    val timestamp: Long = 0L,
)
