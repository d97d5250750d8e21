/*
 * Declares the Retrofit call that fetches the banners of one slot, wrapped in the shared response
 * type.
 */
package com.fendavia.data.banner

import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface BannerApi {
    @GET("system/banner/list")
    suspend fun list(@Query("bannerType") bannerType: Int): BaseResponse<List<BannerResp>>
}
