/*
 * Locks or unlocks seat seatNo in room roomId through the repository's api, chosen by lock,
 * returning the response unchanged.
 */
package com.fendavia.room.data.repository

import com.fendavia.network.model.BaseResponse

internal suspend fun seatLockCall(lock: Boolean, repository: RoomRepository, roomId: Long, seatNo: Int): BaseResponse<*> {
    val api = repository.api
    val result = if (lock) api.seatLock(roomId, seatNo) else api.seatUnlock(roomId, seatNo)
    return result
}
