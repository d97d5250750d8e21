/*
 * Turns a UserInfoResp into a RelationUserUi and fills in fallbacks for blank or missing fields.
 * It returns null when the response has no id.
 */
package com.fendavia.main.relation.mapper

import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.relation.model.RelationUserUi

/**
 * 关系列表 [UserInfoResp] → 展示 [RelationUserUi]
 *  - 头像优先 [UserInfoResp.avatar]，回退 [UserInfoResp.avatarBig]
 *  - 等级取 [UserInfoResp.userLevel]
 */
object RelationUserMapper {

    fun toUi(resp: UserInfoResp): RelationUserUi? {
        // Responses without an id give null, so the caller must drop them.
        val uid = resp.id ?: return null
        // A null or blank nickname falls back to the id, so id 12345 shows "12345". A missing
        // avatar falls back to avatarBig, and a missing level becomes 0.
        return RelationUserUi(
            userId = uid,
            nickname = resp.nickname.orEmpty().ifBlank { uid.toString() },
            avatarUrl = resp.avatar ?: resp.avatarBig,
            userLevel = resp.userLevel ?: 0,
            prettyNumber = resp.prettyNumber,
            avatarFrame = resp.avatarFrame
        )
    }
}
