/*
 * Declares the suspend operations that AppRepository implements, covering play config, the room
 * chat popup config, the first-purchase order and package, task rewards and the country list. Each
 * result is wrapped in ApiResult, and only getPackageFirstPurchase declares a nullable payload.
 */
package com.fendavia.data.appnormal.impl

import com.fendavia.data.appnormal.CountryInfo
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.appnormal.resp.PlayConfigInfoResp
import com.fendavia.data.appnormal.resp.RoomChatPopupConfigResp
import com.fendavia.data.base.ApiResult

interface IAppRepository {
    suspend fun getPlayConfigInfo(playId: Long): ApiResult<PlayConfigInfoResp>

    suspend fun getRoomChatPopupConfig(): ApiResult<RoomChatPopupConfigResp>

    suspend fun createFirstPurchaseOrder(): ApiResult<String>

    suspend fun getPackageFirstPurchase(): ApiResult<FirstPurchaseResp?>

    suspend fun receiveTaskReward(taskId: Long): ApiResult<Unit>

    suspend fun getCountryList(): ApiResult<List<CountryInfo>>
}
