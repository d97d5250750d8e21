/*
 * Retrofit service with two suspending GET endpoints: one reads check-in info, the other submits a
 * check-in.
 */
package com.fendavia.data.checkin

import com.fendavia.data.checkin.model.CheckInInfoResp
import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET

interface CheckInApi {
    @GET("user/check/in/info")
    suspend fun info(): BaseResponse<CheckInInfoResp>

    @GET("user/check/in/submit")
    suspend fun submit(): BaseResponse<Any?>
}
