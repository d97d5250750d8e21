package com.fendavia.room.model

/**
 * 礼物接收者数据类
 * 表示可以接收礼物的麦位/用户
 *
 * @param userId 用户ID（默认 0）
 * @param seatNo 麦位号（默认 null）
 * @param isHost 是否为房主
 * @param avatar 头像URL
 * @param nickname 昵称
 */
data class GiftReceiver(
    val userId: Long = 0L,
    val seatNo: Int? = null,
    val isHost: Boolean = false,     // 是否为房主
    val avatar: String? = null,
    val nickname: String? = null,
)
