package com.fendavia.message.data.api

import com.fendavia.message.data.model.request.QuickMessageAddReq
import com.fendavia.message.data.model.request.ReportSubmitReq
import com.fendavia.message.data.model.response.QuickMessageResp
import com.fendavia.message.data.model.response.SystemPushMessageResp
import com.fendavia.network.model.BaseResponse
import com.fendavia.network.model.PageResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 消息模块网络接口定义。
 */
interface MessageApi {

    // ── 快捷消息 ──────────────────────────────────────────────────────────────

    /**
     * 获取快捷消息列表。
     */
    @GET("message/quick/list")
    suspend fun quickList(@Query("system") system: Int? = null): BaseResponse<List<QuickMessageResp>>

    /** 添加快捷消息。 */
    @POST("message/quick/add")
    suspend fun quickAdd(@Body body: QuickMessageAddReq): BaseResponse<Any>

    /** 编辑快捷消息。 */
    @POST("message/quick/update")
    suspend fun quickUpdate(@Body body: QuickMessageAddReq): BaseResponse<Any>

    /** 删除快捷消息。 */
    @GET("message/quick/del")
    suspend fun quickDelete(@Query("id") id: Long): BaseResponse<Any>

    /**
     * 快捷消息发送。
     * @param id 快捷消息ID
     * @param userId 对端用户ID
     */
    @GET("message/quick/send")
    suspend fun quickSend(
        @Query("id") id: Long,
        @Query("userId") userId: Long,
    ): BaseResponse<Any>

    // ── 举报提交 ──────────────────────────────────────────────────────────────

    /** 提交举报。 */
    @POST("system/report/submit")
    suspend fun submitReport(@Body body: ReportSubmitReq): BaseResponse<String>

    // ── 系统推送消息 ──────────────────────────────────────────────────────────

    /**
     * 获取系统推送消息分页列表。
     */
    @GET("message/push/page")
    suspend fun systemPushPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("coinSellerOrder") coinSellerOrder: Boolean,
    ): BaseResponse<PageResult<SystemPushMessageResp>>
}
