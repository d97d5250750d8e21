/*
 * Follows or unfollows a user through the repository and clears the in-flight flag. On success it
 * logs, broadcasts new follows and emits the follow state, and on failure it logs the code and
 * posts the error.
 */
package com.fendavia.room.viewmodel

import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult

internal suspend fun RoomViewModel.updateFollow(follow: Boolean, userId: Long) {
    val result = if (follow) {
        roomRepository.followUser(userId)
    } else {
        roomRepository.cancelFollowUser(userId)
    }
    // The flag is reset before branching, so it is cleared on success and on failure alike.
    followRequesting = false
    when (result) {
        is ApiResult.Success -> {
            LogUtils.d("关注引导---关注成功 roomId=$roomId hostUserId=$userId follow=$follow", "引导-关注")
            if (follow) {
                sendFollowBroadcast()
            }
            _followChanged.emit(follow)
        }

        is ApiResult.Error -> {
            LogUtils.w(
                "关注引导---关注失败 roomId=$roomId hostUserId=$userId follow=$follow code=${result.code}",
                "引导-关注"
            )
            postError(result.message)
        }
    }
}
