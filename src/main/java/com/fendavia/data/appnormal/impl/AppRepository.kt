/*
 * Implements IAppRepository by passing each call to an AppApi created lazily through
 * NetworkManager and wrapping it in the BaseRepository helpers safeCall or safeCallNoData.
 * getRoomChatPopupConfig also writes each non-null popup config as JSON into SystemConfigCache on
 * the IO dispatcher before it returns. getPackageFirstPurchase keeps the response body in a local
 * variable, so it can build a Success that carries that body after safeCallNoData.
 */
package com.fendavia.data.appnormal.impl

import com.google.gson.Gson
import com.fendavia.data.appnormal.CountryInfo
import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.appnormal.resp.PlayConfigInfoResp
import com.fendavia.data.appnormal.resp.RoomChatPopupConfigResp
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.config.SystemConfigCache
import com.fendavia.network.client.NetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppRepository : BaseRepository(), IAppRepository {

    /**
     * Built on first access, not when the repository is constructed, so creating an AppRepository
     * makes no NetworkManager call.
     */
    private val api: AppApi by lazy { NetworkManager.createApi(AppApi::class.java) }
    private val gson: Gson by lazy { Gson() }

    override suspend fun getPlayConfigInfo(playId: Long): ApiResult<PlayConfigInfoResp> {
        return safeCall { api.getPlayConfigInfo(playId) }
    }

    override suspend fun getRoomChatPopupConfig(): ApiResult<RoomChatPopupConfigResp> {
        val result = safeCall { api.getRoomChatPopupConfig() }
        // 成功后直接在同次调用中缓存三个 popup config
        if (result is ApiResult.Success) {
            // This block runs only on Success; an Error is returned as is and writes nothing to
            // the cache.
            withContext(Dispatchers.IO) {
                val data = result.data
                // A null config skips its save, so that key keeps whatever an earlier call stored.
                data.unpaidUserConfig?.let {
                    SystemConfigCache.save("popup_config_unpaid_user", gson.toJson(it))
                }
                data.inactiveUserConfig?.let {
                    SystemConfigCache.save("popup_config_inactive_user", gson.toJson(it))
                }
                data.notFollowingRoomConfig?.let {
                    SystemConfigCache.save("popup_config_not_following_room", gson.toJson(it))
                }
            }
        }
        return result
    }

    override suspend fun createFirstPurchaseOrder(): ApiResult<String> {
        return safeCall { api.createFirstPurchaseOrder() }
    }

    override suspend fun getPackageFirstPurchase(): ApiResult<FirstPurchaseResp?> {
        var pack: FirstPurchaseResp? = null
        val result = safeCallNoData {
            // pack is set as a side effect inside the lambda, so the Success below can still hold
            // null if the response had no data.
            api.getPackageFirstPurchase().also { pack = it.data }
        }
        return when (result) {
            is ApiResult.Success -> ApiResult.Success(pack)
            is ApiResult.Error -> result
        }
    }

    override suspend fun receiveTaskReward(taskId: Long): ApiResult<Unit> {
        return safeCallNoData { api.receiveTaskReward(taskId) }
    }

    override suspend fun getCountryList(): ApiResult<List<CountryInfo>> {
        return safeCall { api.getCountryList() }
    }
}
