package com.fendavia.room.model

/** 用户进入聊天室推送 */
data class RoomUserEnterPush(
    val userId: Long,
    val nickname: String?,
    val avatarUrl: String? = null,
)
