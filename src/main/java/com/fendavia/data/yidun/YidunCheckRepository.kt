/*
 * Sends content checks for text and for image URLs to the server. Each call is wrapped in the
 * inherited safeCall, so callers receive an ApiResult.
 */
package com.fendavia.data.yidun

import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.yidun.model.YidunCheckReq
import com.fendavia.network.client.NetworkManager

class YidunCheckRepository : BaseRepository() {

    /**
     * Both clients are created lazily, so createApi runs only when its check is first used.
     */
    private val appApi: AppApi by lazy { NetworkManager.createApi(AppApi::class.java) }
    private val api: YidunCheckApi by lazy { NetworkManager.createApi(YidunCheckApi::class.java) }

    /**
     * Text checks go through the general AppApi client and image checks go through the dedicated
     * client. Both pass the source's from value.
     */
    suspend fun checkText(text: String, from: ImageCheckFrom): ApiResult<Boolean> =
        safeCall { appApi.checkText(YidunCheckReq(data = text, from = from.from)) }

    suspend fun checkImage(url: String, from: ImageCheckFrom): ApiResult<Long> =
        safeCall { api.checkImage(YidunCheckReq(data = url, from = from.from)) }
}
