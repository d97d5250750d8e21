/*
 * Fetches an RTC token for a room through RtcApi, with safeCall turning the outcome into an
 * ApiResult.
 */
package com.fendavia.rtc.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.network.client.NetworkManager
import com.fendavia.rtc.data.api.RtcApi

class RtcRepository : BaseRepository() {
    /**
     * Built on first use, so the API is only created once a token is actually requested.
     */
    private val api by lazy { NetworkManager.createApi(RtcApi::class.java) }

    suspend fun getRtcToken(roomId: Long): ApiResult<String> {
        return safeCall { api.rtcToken(mapOf("roomId" to roomId.toString())) }
    }
}
