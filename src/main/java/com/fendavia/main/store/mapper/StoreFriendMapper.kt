/*
 * Maps user-info responses and recent IM contacts to StoreFriendUi through one shared builder that
 * rejects missing or non-positive ids.
 */
package com.fendavia.main.store.mapper

import com.fendavia.core.model.ImRecentContact
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.store.model.StoreFriendUi

object StoreFriendMapper {
    fun toUi(user: UserInfoResp): StoreFriendUi? = create(
        user.id,
        user.nickname,
        user.avatar.orEmpty().ifBlank { user.avatarBig }
    )

    fun toUi(user: ImRecentContact): StoreFriendUi? =
        create(user.userId, user.nickname, user.avatar)

    /**
     * A null or blank nickname becomes the id as text, so id 42 shows "42"; a blank avatar becomes
     * null.
     */
    private fun create(id: Long?, nickname: String?, avatar: String?): StoreFriendUi? {
        val userId = id ?: return null
        if (userId <= 0) return null
        return StoreFriendUi(
            userId = userId,
            nickname = nickname?.trim()?.takeIf { it.isNotEmpty() } ?: userId.toString(),
            avatarUrl = avatar?.takeIf { it.isNotBlank() }
        )
    }
}
