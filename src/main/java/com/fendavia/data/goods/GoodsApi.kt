package com.fendavia.data.goods

import com.fendavia.data.goods.model.GoodsBackpackResp
import com.fendavia.data.goods.model.GoodsPurchaseRequest
import com.fendavia.data.goods.model.GoodsResp
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 商品 API
 */
interface GoodsApi {

    /** 我的背包 */
    @GET("goods/backpack/list")
    suspend fun backpack(@Query("type") type: Int): BaseResponse<List<GoodsBackpackResp>>

    /** 使用商品 */
    @GET("goods/backpack/use")
    suspend fun use(@Query("id") id: Long): BaseResponse<Any>

    /** 停用商品 */
    @GET("goods/backpack/deactivate")
    suspend fun deactivate(@Query("id") id: Long): BaseResponse<Any>

    /** 商品列表 */
    @GET("goods/list")
    suspend fun list(
        @Query("tag") tag: Int? = null,
        @Query("type") type: Int? = null,
    ): BaseResponse<List<GoodsResp>>

    /** 购买商品 */
    @POST("goods/purchase")
    suspend fun purchase(@Body request: GoodsPurchaseRequest): BaseResponse<List<GoodsResp>>
}
