package com.fendavia.core.model

/**
 * 聊天室文本消息。
 * [groupId] 为房间组群 ID，可为空。
 */
data class ImRoomMessage(
    val groupId: String?,
    val text: String,
)
