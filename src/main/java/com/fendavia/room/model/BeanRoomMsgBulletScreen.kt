package com.fendavia.room.model

/** 弹幕消息(默认聊天页)。 */
data class BeanRoomMsgBulletScreen(
    val nickname: String?,
    val content: CharSequence,
    val isFemale: Boolean = false,
    val userId: Long? = null,
    /** 气泡图片。 */
    val bubbleImage: String? = null,
    /** VIP 等级。 */
    val vipLevel: Int? = null,
    /** 财富等级。 */
    val wealthLevel: Int? = null,
    /** 魅力等级。 */
    val charmLevel: Int? = null,
    /** 管理身份。 */
    val adminLevel: Int? = null,
    /** 等级文案。 */
    val levelLabel: String? = null,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.CHAT,
) : RoomMsgBean
