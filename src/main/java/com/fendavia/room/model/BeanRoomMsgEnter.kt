package com.fendavia.room.model

/** 进场欢迎消息(默认房间页)。 */
data class BeanRoomMsgEnter(
    val content: CharSequence,
    /** 进场用户 id，默认 0。 */
    val userId: Long = 0L,
    /** 进场用户昵称。 */
    val nickname: String? = null,
    /** 进场用户头像 URL。 */
    val avatarUrl: String? = null,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.ROOM,
) : RoomMsgBean
