/*
 * Fetches the guidance room id through a lazily created RoomGuidanceApi, with safeCall wrapping
 * the outcome in an ApiResult.
 */
package com.fendavia.main.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.main.data.api.RoomGuidanceApi
import com.fendavia.network.client.NetworkManager

class RoomGuidanceRepository : BaseRepository() {

    private val api: RoomGuidanceApi by lazy {
        NetworkManager.createApi(RoomGuidanceApi::class.java)
    }

    /**
     * The payload type is Long?, so even a successful result may hold null.
     */
    suspend fun guidanceRoomId(): ApiResult<Long?> = safeCall {
        api.guidanceRoomId()
    }
}
