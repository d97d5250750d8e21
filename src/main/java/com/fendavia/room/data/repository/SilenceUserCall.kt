/*
 * Silences userId in room roomId, or cancels that silence, through the repository's api, chosen by
 * mute, returning the response unchanged.
 */
package com.fendavia.room.data.repository

import com.fendavia.network.model.BaseResponse

internal suspend fun silenceUserCall(mute: Boolean, repository: RoomRepository, roomId: Long, userId: Long): BaseResponse<*> {
    val api = repository.api
    val result = if (mute) api.silenceUser(roomId, userId) else api.cancelSilenceUser(roomId, userId)
    return result
}
