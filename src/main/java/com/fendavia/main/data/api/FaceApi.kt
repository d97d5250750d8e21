/*
 * Retrofit calls for face checks: reading the status, submitting a URL as a query parameter on a
 * GET, and posting a LivepersonReqVO body whose reply carries a String.
 */
package com.fendavia.main.data.api

import com.fendavia.main.data.model.request.LivepersonReqVO
import com.fendavia.main.data.model.response.FaceStatusRespVO
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FaceApi {

    @GET("system/face/status")
    suspend fun faceStatus(): BaseResponse<FaceStatusRespVO>

    @GET("system/face/submit")
    suspend fun submitFace(@Query("url") url: String): BaseResponse<Any>

    @POST("system/face/liveperson")
    suspend fun liveperson(@Body body: LivepersonReqVO): BaseResponse<String>

}
