/*
 * Declares the POST call that sends a map of query parameters and returns a string wrapped in
 * BaseResponse.
 */
package com.fendavia.rtc.data.api

import com.fendavia.network.model.BaseResponse
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface RtcApi {
    @POST("")
    suspend fun rtcToken(@QueryMap params: Map<String, String>): BaseResponse<String>
}
