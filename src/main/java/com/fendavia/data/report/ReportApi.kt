/*
 * Declares a Retrofit endpoint that POSTs a report submission body and returns a BaseResponse
 * holding a String.
 */
package com.fendavia.data.report

import com.fendavia.data.report.model.ReportSubmitReq
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportApi {
    /** 提交举报 */
    @POST("system/report/submit")
    suspend fun submit(@Body body: ReportSubmitReq): BaseResponse<String>
}
