/*
 * Describes a blocked room user; unblockAt is optional and defaults to null.
 */
package com.fendavia.room.model

data class RoomBlockUser(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val unblockAt: Long? = null,
)
