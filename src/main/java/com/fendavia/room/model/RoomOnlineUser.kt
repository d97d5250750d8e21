package com.fendavia.room.model

import com.fendavia.data.user.model.AvatarFrameResp

/**
 * 房间在线用户领域模型。
 */
data class RoomOnlineUser(
    val userId: Long,
    val nickname: String,
    val avatar: String?,
    val avatarFrame: AvatarFrameResp? = null,
    val gender: Int? = null,
    val vipLevel: Int = 0,
    val wealthLevel: Int = 0,
    val adminLevel: Int? = null,
    /** 身份文案。 */
    val levelLabel: String? = null,
    /** 贡献值文案。 */
    val contribution: String? = null
)
