/*
 * Exposes discover-page requests as suspend functions. Each one passes its arguments to a shared
 * DiscoverApi proxy inside safeCall from BaseRepository and returns the resulting ApiResult. The
 * proxy is built once, on first use, so callers need no set-up order.
 */
package com.fendavia.main.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.main.data.ChatRoomType
import com.fendavia.main.data.api.DiscoverApi
import com.fendavia.main.data.model.response.ChatRoomPageResp
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.data.model.response.CountryRegionListResp
import com.fendavia.main.data.model.response.PageResult
import com.fendavia.main.data.model.response.RankingAnchorResp
import com.fendavia.network.client.NetworkManager

/**
 * 发现页相关接口仓库
 */
class DiscoverRepository : BaseRepository() {

    /**
     * Kotlin's lazy delays NetworkManager.createApi until the first request and reuses that same
     * instance for every later call.
     */
    private val api: DiscoverApi by lazy {
        NetworkManager.createApi(DiscoverApi::class.java)
    }

    suspend fun getLanguageList(): ApiResult<List<CountryLanguageResp>> =
        safeCall { api.getLanguageList() }

    suspend fun getCountryRegionList(): ApiResult<CountryRegionListResp> =
        safeCall { api.getCountryRegionList() }

    /**
     * Null filters are passed through as null, and type is sent as its value rather than the enum,
     * defaulting to DISCOVER.
     */
    suspend fun getChatRoomPage(
        pageNo: Int,
        pageSize: Int,
        countryRegionId: Long? = null,
        countryCode: String? = null,
        language: String? = null,
        type: ChatRoomType = ChatRoomType.DISCOVER
    ): ApiResult<PageResult<ChatRoomPageResp>> =
        safeCall { api.getChatRoomPage(pageNo, pageSize, countryRegionId, countryCode, language, type.value) }

    /**
     * Takes only paging arguments and sends no region, language or type filter, unlike
     * getChatRoomPage.
     */
    suspend fun getFollowChatRoomPage(
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<ChatRoomPageResp>> =
        safeCall { api.getFollowChatRoomPage(pageNo, pageSize) }

    /**
     * 分页获取主播收益排行。
     *
     * @param rankType 排行类型
     * @param date 日期
     * @param pageNo 页码
     * @param pageSize 每页条数
     */
    suspend fun getAnchorEarningsPage(
        rankType: Int,
        date: String,
        pageNo: Int = 1,
        pageSize: Int = 3
    ): ApiResult<PageResult<RankingAnchorResp>> =
        safeCall { api.getAnchorEarningsPage(rankType, date, pageNo, pageSize) }
}
