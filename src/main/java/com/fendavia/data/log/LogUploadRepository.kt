/*
 * Reports an uploaded log's path, with its upload id, to the server through AppApi. safeCallNoData
 * turns the call into an ApiResult with no payload.
 */
package com.fendavia.data.log

import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.log.model.SdkLogUploadReq
import com.fendavia.network.client.NetworkManager

/**
 * SDK 日志路径回报仓库。
 *
 * ```
 * repo.uploadLog(uploadId, logPath)
 * ```
 */
class LogUploadRepository : BaseRepository() {

    /**
     * lazy builds the API client only on the first report.
     */
    private val api by lazy { NetworkManager.createApi(AppApi::class.java) }

    suspend fun uploadLog(uploadId: Long, logPath: String): ApiResult<Unit> =
        safeCallNoData { api.uploadSdkLog(SdkLogUploadReq(uploadId, logPath)) }
}
