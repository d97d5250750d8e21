/*
 * Holds a pushed car entrance for one user, with optional display URLs.
 */
package com.fendavia.room.model

data class RoomCarPush(
    val userId: Long,
    val nickname: String?,
    val animationUrl: String?,
    val avatarUrl: String? = null,
)
