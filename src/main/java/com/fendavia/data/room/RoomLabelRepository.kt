/*
 * Exposes the room chat label list as an ApiResult by passing the Retrofit call through the base
 * repository's safeCall.
 */
package com.fendavia.data.room

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.network.client.NetworkManager

class RoomLabelRepository : BaseRepository() {
    /**
     * The proxy is built on first use, not when the repository is constructed.
     */
    private val api: RoomLabelApi by lazy { NetworkManager.createApi(RoomLabelApi::class.java) }

    suspend fun labels(): ApiResult<List<RoomLabel>> {
        return safeCall { api.labels() }
    }
}
