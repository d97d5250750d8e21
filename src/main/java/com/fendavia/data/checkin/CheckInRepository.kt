/*
 * Exposes the check-in info and submit calls as ApiResult values through the base repository's
 * safe-call wrappers.
 */
package com.fendavia.data.checkin

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.checkin.model.CheckInInfoResp
import com.fendavia.network.client.NetworkManager

class CheckInRepository : BaseRepository() {
    /**
     * Retrofit service is created lazily, on first call.
     */
    private val api by lazy { NetworkManager.createApi(CheckInApi::class.java) }

    suspend fun info(): ApiResult<CheckInInfoResp> = safeCall { api.info() }

    suspend fun submit(): ApiResult<Unit> = safeCallNoData { api.submit() }
}
