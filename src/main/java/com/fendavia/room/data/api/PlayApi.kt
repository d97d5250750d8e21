package com.fendavia.room.data.api

import com.fendavia.network.model.BaseResponse
import com.fendavia.room.data.model.response.PlayCategoryResponse
import com.fendavia.room.data.model.response.PlayConfigResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 玩法接口
 */
interface PlayApi {

    /** 玩法分区列表 */
    @GET("game/center/category")
    suspend fun playCategories(): BaseResponse<List<PlayCategoryResponse>>

    /** 游戏列表 */
    @GET("game/config/list")
    suspend fun playConfigList(
        @Query("categoryId") categoryId: Long?
    ): BaseResponse<List<PlayConfigResponse>>

    /** 小游获取授权码 */
    @GET("game/xiaoyou/code")
    suspend fun xiaoyouCode(): BaseResponse<String>

    /** 免费金币奖励标识 */
    @GET("campaign/free/coin/reward/flag")
    suspend fun freeCoinRewardFlag(): BaseResponse<Boolean>
}
