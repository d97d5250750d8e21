/*
 * Wraps face-verification requests on a lazily created FaceApi and returns each outcome as an
 * ApiResult through BaseRepository helpers.
 */
package com.fendavia.main.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.main.data.api.FaceApi
import com.fendavia.main.data.model.request.LivepersonReqVO
import com.fendavia.main.data.model.response.FaceStatusRespVO
import com.fendavia.network.client.NetworkManager

class FaceRepository : BaseRepository() {

    private val api: FaceApi by lazy {
        NetworkManager.createApi(FaceApi::class.java)
    }

    suspend fun faceStatus(): ApiResult<FaceStatusRespVO> = safeCall { api.faceStatus() }

    /**
     * Uses safeCallNoData, so a successful result carries Unit rather than a parsed value.
     */
    suspend fun submitFace(url: String): ApiResult<Unit> = safeCallNoData {
        api.submitFace(url)
    }

    /**
     * Wraps the token in a LivepersonReqVO before the call, and a successful result yields a
     * String.
     */
    suspend fun liveperson(token: String): ApiResult<String> = safeCall {
        api.liveperson(LivepersonReqVO(token))
    }
}
