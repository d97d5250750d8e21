/*
 * Declares the Retrofit endpoints for a coin seller: fetching seller info, posting a balance
 * transfer, and a transfer check that returns a Boolean.
 */
package com.fendavia.data.seller

import com.fendavia.data.seller.model.CoinSellerInfoResp
import com.fendavia.data.seller.model.SellerTransferReq
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SellerApi {
    @GET("agent/seller/info")
    suspend fun sellerInfo(): BaseResponse<CoinSellerInfoResp>

    /**
     * The request object is serialized as the body, and any payload in the response is typed Any.
     */
    @POST("agent/seller/balance/transfer")
    suspend fun transfer(@Body body: SellerTransferReq): BaseResponse<Any>

    @GET("agent/seller/balance/transfer/check")
    suspend fun transferCheck(): BaseResponse<Boolean>
}
