/*
 * Carries one bullet-screen message pushed to a room, with optional sender profile and level
 * fields. The companion maps a numeric push type to the message channel, so any type other than
 * the two listed yields null.
 */
package com.fendavia.room.model

data class RoomBulletScreenPush(
    val channel: RoomMessageChannel,
    val content: String,
    val nickname: String? = null,
    val gender: Int? = null,
    val userId: Long? = null,
    val bubbleImage: String? = null,
    val vipLevel: Int? = null,
    val wealthLevel: Int? = null,
    val charmLevel: Int? = null,
    val adminLevel: Int? = null,
    val levelLabel: String? = null,
    /** 是否上屏飘字，默认 true。 */
    val showDanmaku: Boolean = true,
) {
    companion object {
        // 推送 type 映射为消息渠道，未知 type 返回 null
        fun channelOf(type: Int): RoomMessageChannel? = when (type) {
            28 -> RoomMessageChannel.ROOM
            29 -> RoomMessageChannel.GLOBAL
            else -> null
        }
    }
}
