/*
 * Fetches a single room id, as a Long, from room/chat/guidance.
 */
package com.fendavia.main.data.api

import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET

interface RoomGuidanceApi {
    @GET("room/chat/guidance")
    suspend fun guidanceRoomId(): BaseResponse<Long>
}
