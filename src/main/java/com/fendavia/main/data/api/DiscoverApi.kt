/*
 * Retrofit declarations for anchor earnings ranking pages, chat room pages filtered by region,
 * country or language, followed chat rooms, and the country-region and language lists. Each call
 * is a suspend function that returns a BaseResponse wrapper, and paged calls wrap their items in
 * PageResult.
 */
package com.fendavia.main.data.api

import com.fendavia.main.data.ChatRoomType
import com.fendavia.main.data.model.response.ChatRoomPageResp
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.data.model.response.CountryRegionListResp
import com.fendavia.main.data.model.response.PageResult
import com.fendavia.main.data.model.response.RankingAnchorResp
import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface DiscoverApi {
    /**
     * With the defaults this requests page 1 holding 3 entries, so a caller gets only the top
     * three unless it passes other paging values.
     */
    @GET("ranking/anchor/earnings/page")
    suspend fun getAnchorEarningsPage(
        @Query("rankType") rankType: Int,
        @Query("date") date: String,
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 3,
    ): BaseResponse<PageResult<RankingAnchorResp>>

    /**
     * Retrofit leaves null query values out of the URL, so any filter left null is not sent; type
     * defaults to DISCOVER's code 0.
     */
    @GET("room/chat/page")
    suspend fun getChatRoomPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("countryRegionId") countryRegionId: Long? = null,
        @Query("countryCode") countryCode: String? = null,
        @Query("language") language: String? = null,
        @Query("type") type: Int = ChatRoomType.DISCOVER.value,
    ): BaseResponse<PageResult<ChatRoomPageResp>>

    @GET("system/country/region/list")
    suspend fun getCountryRegionList(): BaseResponse<CountryRegionListResp>

    @GET("room/chat/follow/page")
    suspend fun getFollowChatRoomPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<PageResult<ChatRoomPageResp>>

    @GET("system/country/language/list")
    suspend fun getLanguageList(): BaseResponse<List<CountryLanguageResp>>
}
