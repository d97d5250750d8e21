/*
 * Identifies a user in admin list rows; the avatar may be null.
 */
package com.fendavia.room.model

data class RoomAdminUser(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
)
