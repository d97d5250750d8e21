/*
 * Maps a single server user response to the room admin list model. It keeps no state, and each
 * call depends only on its argument.
 */
package com.fendavia.room.mapper

import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.room.model.RoomAdminUser

object RoomAdminMapper {
    /**
     * id 为空返回 null；头像缺失时用大头像。
     */
    fun toUi(resp: UserInfoResp): RoomAdminUser? {
        val uid = resp.id ?: return null
        return RoomAdminUser(
            userId = uid,
            nickname = resp.nickname.orEmpty(),
            avatar = resp.avatar ?: resp.avatarBig,
        )
    }
}
