/*
 * Holds one user listed for room sharing; the avatar may be null.
 */
package com.fendavia.room.model

data class RoomShareUser(
    val userId: Long,
    val nickname: String,
    val avatar: String?
)
