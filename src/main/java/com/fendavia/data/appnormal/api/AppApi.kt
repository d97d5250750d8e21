/*
 * Declares the HTTP endpoints that Retrofit turns into suspending calls, each resolved against the
 * base URL of the Retrofit instance that builds it. Every call returns its payload inside a
 * BaseResponse. Reads use GET with path or query values. Writes send a request object as the POST
 * body. No state is kept here; callers supply the ids and keys and unwrap the envelope themselves.
 */
package com.fendavia.data.appnormal.api

import com.google.gson.JsonElement
import com.fendavia.data.appnormal.CountryInfo
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.appnormal.resp.PlayConfigInfoResp
import com.fendavia.data.appnormal.resp.RoomChatPopupConfigResp
import com.fendavia.data.config.SystemConfigDetail
import com.fendavia.data.config.VersionResp
import com.fendavia.data.log.model.SdkLogUploadReq
import com.fendavia.data.seller.model.PayrollCenterResp
import com.fendavia.data.seller.model.SellerOrderMessageConfirmReq
import com.fendavia.data.seller.model.SellerOrderUserConfirmReceiveReq
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.data.yidun.model.YidunCheckReq
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AppApi {
    /**
     * userId is substituted into the {userId} path segment, so it travels in the URL itself rather
     * than as a query parameter.
     */
    @GET("user/info/{userId}")
    suspend fun getUserInfo(@Path("userId") userId: Long): BaseResponse<MyInfoResponse>

    @GET("system/config/detail")
    suspend fun configDetail(@Query("configKey") configKey: String): BaseResponse<SystemConfigDetail>

    /**
     * Hits the same path with the same configKey query as configDetail, but leaves the payload as
     * an untyped JsonElement that the caller must parse itself.
     */
    @GET("system/config/detail")
    suspend fun configDetailRaw(@Query("configKey") configKey: String): BaseResponse<JsonElement>

    /**
     * All three values go out as query parameters, and none is nullable, so each one is always
     * sent.
     */
    @GET("system/config/version")
    suspend fun version(
        @Query("version") version: String,
        @Query("channel") channel: String,
        @Query("type") type: Int
    ): BaseResponse<VersionResp>

    /**
     * The payload type is Unit, so only the BaseResponse envelope carries meaning for the caller.
     */
    @POST("system/log/upload")
    suspend fun uploadSdkLog(@Body request: SdkLogUploadReq): BaseResponse<Unit>

    @POST("agent/seller/order/userConfirmReceive")
    suspend fun userConfirmReceive(@Body request: SellerOrderUserConfirmReceiveReq): BaseResponse<JsonElement>

    @POST("agent/seller/order/message/confirm")
    suspend fun confirmSellerOrderMessage(@Body request: SellerOrderMessageConfirmReq): BaseResponse<String>

    @POST("system/yidun/check/text")
    suspend fun checkText(@Body request: YidunCheckReq): BaseResponse<Boolean>

    @GET("invitation/bind/id")
    suspend fun bindInvitation(@Query("id") id: Long): BaseResponse<Long>

    @GET("agent/manage/join")
    suspend fun joinAgent(@Query("userId") userId: Long): BaseResponse<Any>

    /**
     * msgKey is nullable, and Retrofit skips a query parameter whose value is null, so a null key
     * leaves msgKey out of the URL entirely.
     */
    @GET("agent/manage/agree/apply")
    suspend fun agreeAgentApplication(
        @Query("systemPushId") systemPushId: Long,
        @Query("msgKey") msgKey: String?
    ): BaseResponse<Any>

    @GET("agent/manage/reject/apply")
    suspend fun rejectAgentApplication(
        @Query("systemPushId") systemPushId: Long,
        @Query("msgKey") msgKey: String?
    ): BaseResponse<Any>

    @GET("task/center/receive")
    suspend fun receiveTaskReward(@Query("id") id: Long): BaseResponse<Unit>

    @GET("user/account/user/experience/balance")
    suspend fun getExperienceBalance(): BaseResponse<Long>

    @GET("agent/seller/payroll/center")
    suspend fun getPayrollCenter(@Query("searchType") searchType: Int): BaseResponse<PayrollCenterResp>

    @GET("pay/package/first/purchase")
    suspend fun getPackageFirstPurchase(): BaseResponse<FirstPurchaseResp>

    @GET("pay/package/first/purchase/order")
    suspend fun createFirstPurchaseOrder(): BaseResponse<String>

    @GET("system/country/country/list")
    suspend fun getCountryList(): BaseResponse<List<CountryInfo>>

    @GET("room/chat/popup/config")
    suspend fun getRoomChatPopupConfig(): BaseResponse<RoomChatPopupConfigResp>

    /**
     * The Kotlin parameter playId is sent under the query name gameId, so the server only ever
     * sees gameId.
     */
    @GET("game/config/info")
    suspend fun getPlayConfigInfo(@Query("gameId") playId: Long): BaseResponse<PlayConfigInfoResp>
}
