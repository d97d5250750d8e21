/*
 * Holds one room gift message, with the sender's identity and level fields, every receiver, the
 * gift icon and a count that stays mutable after creation, and it is tagged with a filter tab.
 */
package com.fendavia.room.model

/**
 * Room gift message: one sender with all receivers of the gift.
 */
data class BeanRoomMsgGift(
    val sender: String,
    val senderIsFemale: Boolean,
    val senderId: Long? = null,
    val senderAvatarUrl: String? = null,
    val vipLevel: Int? = null,
    val wealthLevel: Int? = null,
    val charmLevel: Int? = null,
    val adminLevel: Int? = null,
    val levelLabel: String? = null,
    val receivers: List<GiftMsgReceiver>,
    val iconUrl: String?,
    var count: Int,
    val comboId: String? = null,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM
) : RoomMsgBean {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copied message starts with false again.
     */
    var expanded: Boolean = false
}
