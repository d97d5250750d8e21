/*
 * Builds RoomShareUser from either a user profile or a recent IM contact. The profile path returns
 * null without an id, while the contact path always yields a user.
 */
package com.fendavia.room.mapper

import com.fendavia.core.model.ImRecentContact
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.room.model.RoomShareUser

/**
 * 分享用户映射。
 */
object RoomShareMapper {

    /** 用户资料 → RoomShareUser；无 id 时返回 null。 */
    fun toShareUser(resp: UserInfoResp): RoomShareUser? {
        val userId = resp.id ?: return null
        // Avatar falls back to avatarBig only when avatar is null; if both are null, it stays
        // null.
        return RoomShareUser(
            userId = userId,
            nickname = resp.nickname.orEmpty(),
            avatar = resp.avatar ?: resp.avatarBig,
        )
    }

    /** 最近联系人 → RoomShareUser。 */
    fun toShareUser(contact: ImRecentContact): RoomShareUser =
        RoomShareUser(
            userId = contact.userId,
            nickname = contact.nickname,
            avatar = contact.avatar,
        )
}
