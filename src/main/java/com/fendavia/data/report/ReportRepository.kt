/*
 * Wraps the report endpoint so callers get an ApiResult instead of a raw response.
 */
package com.fendavia.data.report

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.report.model.ReportSubmitReq
import com.fendavia.network.client.NetworkManager

/**
 * 举报仓库。
 */
class ReportRepository : BaseRepository() {
    /**
     * The Retrofit proxy is created on first use and then reused.
     */
    private val api by lazy { NetworkManager.createApi(ReportApi::class.java) }

    /**
     * The server's String payload is dropped, so the caller only learns success or failure as
     * ApiResult<Unit>.
     */
    suspend fun submit(req: ReportSubmitReq): ApiResult<Unit> = safeCallNoData {
        api.submit(req)
    }
}
