/*
 * Declares the Retrofit GET call that fetches the room chat label list.
 */
package com.fendavia.data.room

import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET

interface RoomLabelApi {
    @GET("room/chat/label/list")
    suspend fun labels(): BaseResponse<List<RoomLabel>>
}
