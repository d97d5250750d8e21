/*
 * Declares a Retrofit endpoint that POSTs a Google Play purchase callback body and returns the
 * server's BaseResponse with an untyped payload.
 */
package com.fendavia.data.payment

import com.fendavia.data.payment.model.GooglePayCallbackRequest
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface GooglePayCallbackApi {
    /**
     * Google Play 支付回调
     */
    @POST("pay/callback/google")
    suspend fun callback(@Body request: GooglePayCallbackRequest): BaseResponse<Any?>
}
