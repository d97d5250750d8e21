/*
 * Exposes message endpoints as suspend functions. Each one forwards its arguments to one shared
 * MessageApi and wraps the call in the inherited safeCall or safeCallNoData, so callers receive an
 * ApiResult. The no-data wrapper is used for every call whose result is Unit.
 */
package com.fendavia.message.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.message.data.api.MessageApi
import com.fendavia.message.data.model.request.QuickMessageAddReq
import com.fendavia.message.data.model.request.ReportSubmitReq
import com.fendavia.message.data.model.response.QuickMessageResp
import com.fendavia.message.data.model.response.SystemPushMessageResp
import com.fendavia.network.client.NetworkManager
import com.fendavia.network.model.PageResult

class MessageRepository : BaseRepository() {

    /**
     * Built through NetworkManager on first use and then reused by every method, so constructing
     * the repository does not call NetworkManager.
     */
    private val api: MessageApi by lazy {
        NetworkManager.createApi(MessageApi::class.java)
    }

    /**
     * coinSellerOrder comes first here but is passed last to api.systemPushPage. With the
     * defaults, a call asks for page 1 with one item.
     */
    suspend fun systemPushPage(coinSellerOrder: Boolean, pageNo: Int = 1, pageSize: Int = 1): ApiResult<PageResult<SystemPushMessageResp>> =
        safeCall { api.systemPushPage(pageNo, pageSize, coinSellerOrder) }

    /**
     * system defaults to null and is passed to the API unchanged.
     */
    suspend fun quickList(system: Int? = null): ApiResult<List<QuickMessageResp>> =
        safeCall { api.quickList(system) }

    suspend fun quickAdd(req: QuickMessageAddReq): ApiResult<Unit> =
        safeCallNoData { api.quickAdd(req) }

    suspend fun quickSend(id: Long, userId: Long): ApiResult<Unit> =
        safeCallNoData { api.quickSend(id, userId) }

    suspend fun quickDelete(id: Long): ApiResult<Unit> =
        safeCallNoData { api.quickDelete(id) }

    suspend fun quickUpdate(req: QuickMessageAddReq): ApiResult<Unit> =
        safeCallNoData { api.quickUpdate(req) }

    suspend fun submitReport(req: ReportSubmitReq): ApiResult<Unit> =
        safeCallNoData { api.submitReport(req) }
}
