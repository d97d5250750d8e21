/*
 * Maps a ranking anchor response to a top-list item, taking the first non-blank trimmed avatar
 * from the top-level field, then the nested user's avatar, then its large avatar. The user id
 * falls back to the nested id and then 0.
 */
package com.fendavia.main.discover.mapper

import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.data.model.response.RankingAnchorResp
import com.fendavia.main.discover.model.RankTopItem

object RankingMapper {
    fun toTopItem(resp: RankingAnchorResp): RankTopItem {
        val nested: UserInfoResp? = resp.userInfoRespVO
        val avatar = sequenceOf(
            resp.userAvatar,
            nested?.avatar,
            nested?.avatarBig,
        ).mapNotNull { it?.trim() }
            .firstOrNull { it.isNotBlank() }
        return RankTopItem(
            userId = resp.userId ?: nested?.id ?: 0L,
            avatarUrl = avatar,
        )
    }
}
