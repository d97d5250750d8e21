/*
 * Maps chat-room member responses to RoomOnlineUser and builds a VIP ranking from them.
 * toVipRankedList passes each response through toUi, which returns null when the id is missing,
 * then filters and sorts the remaining users.
 */
package com.fendavia.room.mapper

import com.fendavia.core.ext.orDefault
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.model.RoomOnlineUser

object RoomOnlineUserMapper {

    /** 仅保留 VIP 用户，按 VIP 等级、贡献值依次降序排列。 */
    fun toVipRankedList(resps: List<ChatRoomMemberResponse>): List<RoomOnlineUser> {
        // toUi sets vipLevel to 0 unless vip is true, so the filter also drops members not flagged
        // VIP. Users with the same level are ordered by parsed contribution, so "12.5" comes
        // before "abc", which counts as 0.
        return resps
            .mapNotNull(::toUi)
            .filter { it.vipLevel > 0 }
            .sortedWith(
                compareByDescending<RoomOnlineUser> { it.vipLevel }
                    .thenByDescending { it.contribution.contributionOrZero() },
            )
    }

    /** 贡献为字符串；无法解析时按 0 参与排序。 */
    private fun String?.contributionOrZero(): Float =
        this?.trim()?.toFloatOrNull() ?: 0f

    fun toUi(resp: ChatRoomMemberResponse): RoomOnlineUser? {
        val userId = resp.id ?: return null
        val vipLevel = if (resp.vip == true) resp.vipLevel.orDefault() else 0
        return RoomOnlineUser(
            userId = userId,
            nickname = resp.nickname.orEmpty(),
            avatar = resp.avatar,
            avatarFrame = resp.avatarFrame,
            gender = resp.gender,
            vipLevel = vipLevel,
            wealthLevel = resp.userLevel.orDefault(),
            adminLevel = resp.isAdminLevel,
            levelLabel = resp.levelLabel?.takeIf { !it.isNullOrBlank() },
            contribution = resp.contribution,
        )
    }
}
