package com.fendavia.room.data.model.response

/**
 * 创建聊天室响应
 */
data class CreateChatRoomResponse(
    val channelId: String? = null,
    val txRtcChannelId: Long? = null,
    val huanxinRoomId: String? = null,
    val id: Long? = null,
)
