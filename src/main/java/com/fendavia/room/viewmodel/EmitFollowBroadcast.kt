/*
 * Wraps a follower's profile and level fields into one RoomFollowPush for the follow-push flow.
 */
package com.fendavia.room.viewmodel

import com.fendavia.room.model.RoomFollowPush

internal suspend fun RoomViewModel.emitFollowBroadcast(
    nickname: String?,
    userId: Long,
    gender: Int?,
    vipLevel: Int?,
    wealthLevel: Int,
    charmLevel: Int,
    adminLevel: Int?,
    levelLabel: String?
) {
    // Arguments are positional, so their order must match the RoomFollowPush constructor.
    _followPushes.emit(
        RoomFollowPush(nickname, userId, gender, vipLevel, wealthLevel, charmLevel, adminLevel, levelLabel)
    )
}
