/*
 * Carries a silence push about one user; nickname and gender may be null.
 */
package com.fendavia.room.model

data class RoomSilencePush(
    val nickname: String?,
    val userId: Long,
    val gender: Int? = null,
)
