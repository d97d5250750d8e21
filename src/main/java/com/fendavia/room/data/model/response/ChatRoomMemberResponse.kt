/*
 * Holds one chat-room member as read from a response; every field is nullable and defaults to
 * null, so a partial payload still builds an instance.
 */
package com.fendavia.room.data.model.response

import com.fendavia.data.user.model.AvatarFrameResp

data class ChatRoomMemberResponse(
    val id: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val avatarFrame: AvatarFrameResp? = null,
    val gender: Int? = null,
    val userLevel: Int? = null,
    val contribution: String? = null,
    val vip: Boolean? = null,
    val vipLevel: Int? = null,
    val isAdminLevel: Int? = null,
    val levelLabel: String? = null,
)
