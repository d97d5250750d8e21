/*
 * Declares Retrofit suspend endpoints for the logged-in user's info, balance and security code,
 * for other users' pages and for follow, block and cancellation actions. It also covers paged
 * follow, mutual-follow and fan lists. Every result comes wrapped in BaseResponse, and the paged
 * lists return PageResult of UserInfoResp. profileInfo and userInfo call the same path,
 * user/info/{userId}, but read the reply into different types: MyInfoResponse and
 * PeerUserInfoResp.
 */
package com.fendavia.data.user

import com.fendavia.data.user.model.EditUserInfoRequest
import com.fendavia.data.user.model.ExistSecurityCodeResp
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.data.user.model.NicknameFreeInfoResp
import com.fendavia.data.user.model.PeerUserInfoResp
import com.fendavia.data.user.model.SecurityCodeResp
import com.fendavia.data.user.model.SettingSecurityCodeRequest
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.data.user.model.VerifySecurityCodeRequest
import com.fendavia.network.model.BaseResponse
import com.fendavia.network.model.PageResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {

    /**
     * 获取登录用户信息
     */
    @GET("user/info/my")
    suspend fun myInfo(): BaseResponse<MyInfoResponse>

    /**
     * 用户主页
     */
    @GET("user/info/{userId}")
    suspend fun profileInfo(@Path("userId") userId: Long): BaseResponse<MyInfoResponse>

    /**
     * 获取登录用户余额
     */
    @GET("user/account/user/balance")
    suspend fun balance(): BaseResponse<Long>

    /**
     * 判断是否设置过安全码
     */
    @GET("user/pwd/existSecurityCode")
    suspend fun existSecurityCode(): BaseResponse<ExistSecurityCodeResp>

    /**
     * 校验安全码
     */
    @POST("user/pwd/verifySecurityCode")
    suspend fun verifySecurityCode(@Body request: VerifySecurityCodeRequest): BaseResponse<SecurityCodeResp>

    /**
     * 设置新安全码
     */
    @POST("user/pwd/settingSecurityCode")
    suspend fun settingSecurityCode(@Body request: SettingSecurityCodeRequest): BaseResponse<Any?>

    /**
     * 免费改昵称次数信息
     */
    @GET("user/info/nickname/free")
    suspend fun nicknameFreeInfo(): BaseResponse<NicknameFreeInfoResp>

    /**
     * 获取对方用户信息
     */
    @GET("user/info/{userId}")
    suspend fun userInfo(@Path("userId") userId: Long): BaseResponse<PeerUserInfoResp>

    /**
     * 更新登录用户信息
     */
    @POST("user/info/edit")
    suspend fun editUserInfo(@Body request: EditUserInfoRequest): BaseResponse<Any?>

    /**
     * 关注用户
     */
    @GET("user/relation/follow")
    suspend fun followUser(@Query("userId") userId: Long): BaseResponse<Any?>

    /**
     * 取消关注用户
     */
    @GET("user/relation/cancel")
    suspend fun cancelFollowUser(@Query("userId") userId: Long): BaseResponse<Any?>

    /**
     * 关注分页（searchKeyword 可选）
     */
    @GET("user/relation/follow/page")
    suspend fun followPage(
        @Query("searchKeyword") searchKeyword: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /**
     * 拉黑用户
     */
    @GET("user/relation/black")
    suspend fun addBlackUser(@Query("userId") userId: Long): BaseResponse<Any?>

    /**
     * 取消拉黑用户
     */
    @GET("user/relation/black/cancel")
    suspend fun cancelBlackUser(@Query("userId") userId: Long): BaseResponse<Any?>

    /**
     * 申请注销用户
     */
    @GET("user/info/cancellation")
    suspend fun cancelAccount(): BaseResponse<Any?>

    /**
     * 互相关注用户分页（searchKeyword 可选）
     */
    @GET("user/relation/friends/page")
    suspend fun friendsPage(
        @Query("searchKeyword") searchKeyword: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /**
     * 粉丝分页（userId 可选）
     */
    @GET("user/relation/fans/page")
    suspend fun fansPage(
        @Query("userId") userId: Long?,
        @Query("searchKeyword") searchKeyword: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>
}
