/*
 * Retrofit endpoint that posts an image check request and returns a wrapped Long.
 */
package com.fendavia.data.yidun

import com.fendavia.data.yidun.model.YidunCheckReq
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface YidunCheckApi {

    @POST("system/yidun/check/image")
    suspend fun checkImage(@Body request: YidunCheckReq): BaseResponse<Long>
}
