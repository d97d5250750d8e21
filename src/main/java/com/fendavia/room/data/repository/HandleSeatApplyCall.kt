/*
 * Agrees to or rejects seat application recordId through the repository's api, chosen by agree,
 * returning the response unchanged.
 */
package com.fendavia.room.data.repository

import com.fendavia.network.model.BaseResponse

internal suspend fun handleSeatApplyCall(agree: Boolean, repository: RoomRepository, recordId: Long): BaseResponse<*> {
    val api = repository.api
    val result = if (agree) api.agreeSeatApply(recordId) else api.rejectSeatApply(recordId)
    return result
}
