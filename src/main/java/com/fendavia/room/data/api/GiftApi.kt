package com.fendavia.room.data.api

import com.fendavia.network.model.BaseResponse
import com.fendavia.room.data.model.request.GiftGiveRequest
import com.fendavia.room.data.model.response.BackpackGiftResponse
import com.fendavia.room.data.model.response.GiftGiveResponse
import com.fendavia.room.data.model.response.GiftLabelResponse
import com.fendavia.room.data.model.response.GiftResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 礼物接口
 */
interface GiftApi {

    /** 礼物标签列表 */
    @GET("gift/label/list")
    suspend fun giftLabelList(): BaseResponse<List<GiftLabelResponse>>

    /** 某标签下的礼物列表 */
    @GET("gift/list")
    suspend fun giftList(
        @Query("labelId") labelId: Long
    ): BaseResponse<List<GiftResponse>>

    /** 赠送礼物 */
    @POST("gift/give")
    suspend fun giftGive(
        @Header("comboTotal") comboTotal: Long?,
        @Body request: GiftGiveRequest
    ): BaseResponse<GiftGiveResponse>

    /** 我的背包礼物列表 */
    @GET("gift/backpack/list")
    suspend fun backpackGiftList(): BaseResponse<List<BackpackGiftResponse>>
}
