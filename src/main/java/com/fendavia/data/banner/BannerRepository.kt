package com.fendavia.data.banner

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.upload.CosConfig
import com.fendavia.network.client.NetworkManager

class BannerRepository : BaseRepository() {

    /**
     * The API is created on the first call, not when the repository is built.
     */
    private val api by lazy { NetworkManager.createApi(BannerApi::class.java) }

    /**
     * Fetches banners of [bannerType] (see [BannerType]) for a surface, sorted by the
     * backend-provided `sort` ascending (nulls last), with each cover URL resolved
     * to a full URL.
     */
    suspend fun getBanners(bannerType: Int): ApiResult<List<BannerItem>> = when (val result = safeCall { api.list(bannerType) }) {
        is ApiResult.Success -> ApiResult.Success(result.data.sortedBy { it.sort ?: Int.MAX_VALUE }.map { it.toBannerItem() })
        is ApiResult.Error -> result
    }

    /**
     * A missing id becomes 0, and a missing type becomes 0, which BannerClickHandler treats as no
     * action.
     */
    private fun BannerResp.toBannerItem() = BannerItem(
        id = id ?: 0L,
        title = title.orEmpty(),
        coverUrl = CosConfig.absoluteUrl(coverUrl),
        jumpType = type ?: 0,
        contentUrl = contentUrl,
        roomId = roomId,
        userId = userId,
        gameId = gameId
    )
}
