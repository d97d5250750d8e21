/*
 * Declares the Retrofit endpoints for sign-in, token refresh, mail codes, password change,
 * invitation binding, profile submission and the country list. Each method is a suspend function
 * that returns a BaseResponse wrapper, so it must run inside a coroutine and the caller reads the
 * payload from that wrapper. The Google, mail-code and password sign-ins and refreshAuth all yield
 * LoginResponse, the type that LoginSession.save persists.
 */
package com.fendavia.login.data.api

import com.fendavia.login.data.model.request.MailLoginRequest
import com.fendavia.login.data.model.request.PasswordLoginRequest
import com.fendavia.login.data.model.request.SubmitUserInfoRequest
import com.fendavia.login.data.model.request.UpdatePasswordRequest
import com.fendavia.login.data.model.response.CountryResp
import com.fendavia.login.data.model.response.LoginResponse
import com.fendavia.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations. GET calls send their values as query
 * or path parts, so sendMailCode puts the mail address in the URL. POST calls serialize the
 * request object as the body.
 */
interface LoginApi {

    /** Google 登录，[credential] 为 Google 凭证 */
    @GET("system/auth/login/google")
    suspend fun googleLogin(@Query("credential") credential: String): BaseResponse<LoginResponse>

    /** 邮箱验证码登录 */
    @POST("system/auth/login/mail")
    suspend fun mailLogin(@Body request: MailLoginRequest): BaseResponse<LoginResponse>

    /** 发送邮箱验证码 */
    @GET("system/mail/send/{mail}")
    suspend fun sendMailCode(@Path("mail") mail: String): BaseResponse<Any?>

    /**
     * 账号密码登录。
     */
    @POST("system/auth/login/password")
    suspend fun passwordLogin(@Body request: PasswordLoginRequest): BaseResponse<LoginResponse>

    /** 刷新 Token */
    @GET("system/auth/refresh")
    suspend fun refreshAuth(): BaseResponse<LoginResponse>

    /**
     * 更新密码（需先通过 [sendMailCode] 获取验证码）。
     */
    @POST("system/bind/password/update")
    suspend fun updatePassword(@Body request: UpdatePasswordRequest): BaseResponse<Any?>

    /**
     * 绑定邀请关系，[code] 为邀请码。
     */
    @GET("invitation/bind/relation")
    suspend fun bindInviteRelation(@Query("code") code: String): BaseResponse<String?>

    /**
     * 提交用户信息。
     */
    @POST("user/info/submit")
    suspend fun submitUserInfo(@Body request: SubmitUserInfoRequest): BaseResponse<Any?>

    /**
     * 获取国家列表。
     */
    @GET("system/country/country/list")
    suspend fun getCountryList(): BaseResponse<List<CountryResp>>

}
