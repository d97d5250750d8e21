/*
 * Maps server blacklist and kick-out records into room block rows, dropping any record without an
 * id.
 */
package com.fendavia.room.mapper

import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.room.data.model.response.KickOutUserResp
import com.fendavia.room.model.RoomBlockUser

object RoomBlockMapper {

    /** 服务端黑名单 → 行（banDeadlineMs 这里拿不到，为 null） */
    fun fromBlacklist(resp: UserInfoResp): RoomBlockUser? {
        val uid = resp.id ?: return null
        return RoomBlockUser(
            userId = uid,
            nickname = resp.nickname.orEmpty(),
            avatar = resp.avatar ?: resp.avatarBig,
        )
    }

    /**
     * 服务端踢人记录 → 行。
     * [KickOutUserResp.endTime] 按秒换算成墙钟绝对时刻（毫秒）；为空时 banDeadlineMs 为 null。
     */
    fun fromKickOut(resp: KickOutUserResp): RoomBlockUser? {
        val uid = resp.id ?: return null
        // endTime is treated as a seconds offset from now: endTime 60 read at wall time T gives T
        // + 60000 ms, so the deadline depends on when this mapping runs.
        val deadline = resp.endTime?.let { System.currentTimeMillis() + it * 1000L }
        return RoomBlockUser(
            userId = uid,
            nickname = resp.nickname.orEmpty(),
            avatar = resp.avatar,
            unblockAt = deadline,
        )
    }
}
