/*
 * Exposes play-related PlayApi requests as suspend methods, each wrapping its call in safeCall
 * from BaseRepository and returning an ApiResult. categoryPlays and hotPool use the same
 * playConfigList call, differing only in whether a categoryId or null is passed.
 */
package com.fendavia.room.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.network.client.NetworkManager
import com.fendavia.room.data.api.PlayApi
import com.fendavia.room.data.model.response.PlayCategoryResponse
import com.fendavia.room.data.model.response.PlayConfigResponse

class PlayRepository : BaseRepository() {
    /**
     * Built on first access, then shared by every method below, so no api is created until a
     * request is made.
     */
    private val api: PlayApi by lazy { NetworkManager.createApi(PlayApi::class.java) }

    suspend fun playCategories(): ApiResult<List<PlayCategoryResponse>> = safeCall { api.playCategories() }

    /** 某玩法分类下的玩法列表。*/
    suspend fun categoryPlays(categoryId: Long): ApiResult<List<PlayConfigResponse>> =
        safeCall { api.playConfigList(categoryId) }

    /** 全站热门：list 接口不带 categoryId。*/
    suspend fun hotPool(): ApiResult<List<PlayConfigResponse>> = safeCall { api.playConfigList(null) }

    /** 获取小游 code。*/
    suspend fun xiaoyouCode(): ApiResult<String?> = safeCall { api.xiaoyouCode() }

    /** 是否已领免费币奖励。*/
    suspend fun freeCoinRewardFlag(): ApiResult<Boolean?> = safeCall { api.freeCoinRewardFlag() }
}
