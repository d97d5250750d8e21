/*
 * Wraps the login-related LoginApi calls so that each public suspend function runs one request
 * through safeCall or safeCallNoData, acts on the ApiResult, logs it and returns that same result
 * unchanged to the caller. Successful logins persist credentials before returning: account, Google
 * and refresh results go through LoginSession.save with a channel string, while mail login writes
 * an AccountSession straight to MmkvAccountStore and stores the risk device ID. Log lines pass
 * emails through maskMail and responses through brief and detail.
 */
package com.fendavia.login.data.repository

import com.fendavia.core.account.AccountSession
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.risk.YdDeviceId
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.log.LogUploadManager
import com.fendavia.login.data.api.LoginApi
import com.fendavia.login.data.local.LoginSession
import com.fendavia.login.data.model.request.MailLoginRequest
import com.fendavia.login.data.model.request.PasswordLoginRequest
import com.fendavia.login.data.model.request.SubmitUserInfoRequest
import com.fendavia.login.data.model.request.UpdatePasswordRequest
import com.fendavia.login.data.model.response.CountryResp
import com.fendavia.login.data.model.response.LoginResponse
import com.fendavia.network.client.NetworkManager

/**
 * 登录仓库
 *
 * 调用 LoginApi 完成登录流程，登录成功后自动保存 Session。
 */
class LoginRepository : BaseRepository() {

    private companion object {
        /**
         * Shared tag for every log line written by this repository.
         */
        const val TAG = "Login"
    }

    /**
     * 延迟获取 LoginApi 实例
     */
    private val api: LoginApi by lazy {
        // Built on first access rather than at construction, then reused by every call below.
        NetworkManager.createApi(LoginApi::class.java)
    }

    /**
     * 账号密码登录
     *
     * 流程：调用 API → 成功则保存 Session → 返回结果
     *
     * @param userId  用户账号
     * @param password 用户密码
     * @return ApiResult 包含登录响应或错误信息
     */
    suspend fun passwordLogin(
        userId: Long,
        password: String
    ): ApiResult<LoginResponse> {
        LogUtils.i("账号登录请求 userId=$userId", tag = TAG)
        // Functions returning data use safeCall, while those returning Unit use safeCallNoData.
        val result = safeCall {
            api.passwordLogin(PasswordLoginRequest(userId, password))
        }
        when (result) {
            is ApiResult.Success -> {
                // The channel string "account" is stored with the session; refreshAuth later reads
                // it back through getLoginChannel.
                LoginSession.save(result.data, "account")
                LogUtils.i("账号登录成功 ${brief(result.data)}", tag = TAG)
            }
            is ApiResult.Error -> {
                LogUtils.w("账号登录失败 userId=$userId ${detail(result)}", tag = TAG)
            }
        }
        // The result goes back to the caller whether it succeeded or failed, so callers branch on
        // it themselves.
        return result
    }

    /**
     * 发送邮箱验证码
     *
     * @param mail 邮箱地址
     * @return ApiResult<Unit> 成功时 data 为 Unit，失败时包含错误信息
     */
    suspend fun sendMailCode(mail: String): ApiResult<Unit> {
        LogUtils.i("发送验证码请求 mail=${maskMail(mail)}", tag = TAG)
        // The raw address goes to the API; only the logged copy is masked.
        val result = safeCallNoData { api.sendMailCode(mail) }
        if (result is ApiResult.Error) {
            LogUtils.w("发送验证码失败 mail=${maskMail(mail)} ${detail(result)}", tag = TAG)
        }
        return result
    }
    /**
     * 修改登录密码
     *
     * 不保存 Session 也不更新登录态。
     */
    suspend fun updatePassword(
        mail: String,
        code: String,
        password: String
    ): ApiResult<Unit> {
        // Success logs nothing beyond this and touches no stored session.
        val result = safeCallNoData {
            api.updatePassword(UpdatePasswordRequest(mail, code, password))
        }
        when (result) {
            is ApiResult.Success -> LogUtils.i("修改登录密码成功 mail=${maskMail(mail)}", tag = TAG)
            is ApiResult.Error -> LogUtils.w("修改登录密码失败 mail=${maskMail(mail)} ${detail(result)}", tag = TAG)
        }
        return result
    }
    /**
     * 邮箱登录
     *
     * 流程：调用 API → 成功则保存 Session → 返回结果
     *
     * @param mail 邮箱地址
     * @param code 验证码
     * @return ApiResult 包含登录响应或错误信息
     */
    suspend fun mailLogin(
        mail: String,
        code: String
    ): ApiResult<LoginResponse> {
        LogUtils.i("邮箱登录请求 mail=${maskMail(mail)}", tag = TAG)
        val result = safeCall {
            api.mailLogin(MailLoginRequest(mail, code))
        }
        when (result) {
            is ApiResult.Success -> {
                // 登录态写统一账户层：token + userId 拼 AccountSession
                result.data.run {
                    MmkvAccountStore.saveSession(
                        AccountSession(
                            accessToken,
                            userId,
                            "email",
                            agoraToken,
                            txImSig,
                            deviceBusinessId,
                            content ?: true
                        )
                    )
                }
                // 保存风控设备ID
                YdDeviceId.save(result.data.ydDeviceId)
                LogUtils.i("邮箱登录成功 ${brief(result.data)}", tag = TAG)
            }
            is ApiResult.Error -> {
                LogUtils.w("邮箱登录失败 mail=${maskMail(mail)} ${detail(result)}", tag = TAG)
            }
        }
        return result
    }

    /**
     * Google 登录换票
     *
     * 把客户端 Google SDK 的 ID Token 发到后端，换取本系统的登录态。
     *
     * 流程：调用 API → 成功则复用现有 LoginSession.save（与账号登录同口径）→ 返回结果
     *
     * @param idToken Google Sign-In 拿到的 ID Token
     * @param avatarUrl Google 账号头像，非空时回填到本地登录信息
     * @param nickname Google 账号显示名，非空时回填到本地登录信息
     * @return ApiResult 包含登录响应或错误信息
     */
    suspend fun googleLogin(
        idToken: String,
        avatarUrl: String?,
        nickname: String?
    ): ApiResult<LoginResponse> {
        // Only the token length and whether each profile value is present get logged. A blank
        // nickname or avatar is logged as absent but is still written below, because the let
        // blocks skip only null.
        LogUtils.i("Google 登录换票请求 idTokenLen=${idToken.length} hasNickname=${!nickname.isNullOrBlank()} hasAvatar=${!avatarUrl.isNullOrBlank()}", tag = TAG)
        val result = safeCall { api.googleLogin(idToken) }
        when (result) {
            is ApiResult.Success -> {
                // The avatar and nickname updates come after this call, so they act on the session
                // it has just written.
                LoginSession.save(result.data, "google")
                // 客户端从 Google 账号补写头像
                avatarUrl?.let { LoginSession.updateAvatarUrl(it) }
                // 客户端从 Google 账号补写显示名
                nickname?.let { LoginSession.updateNickname(it) }
                LogUtils.i("Google 登录换票成功 ${brief(result.data)}", tag = TAG)
            }
            is ApiResult.Error -> {
                LogUtils.w("Google 登录换票失败 ${detail(result)}", tag = TAG)
            }
        }
        return result
    }

    /**
     * 提交用户资料（昵称/性别/国家/头像）
     *
     * @param request 用户资料请求体
     * @return ApiResult<Unit> 提交结果
     */
    suspend fun submitUserInfo(request: SubmitUserInfoRequest): ApiResult<Unit> {
        LogUtils.i("提交用户资料 nicknameLen=${request.nickname.orEmpty().length} gender=${request.gender} country=${request.country} avatarDefault=${request.avatarDefault}", tag = TAG)
        // No local state changes on success; only failures are logged.
        val result = safeCallNoData { api.submitUserInfo(request) }
        if (result is ApiResult.Error) {
            LogUtils.w("提交用户资料失败 ${detail(result)}", tag = TAG)
        }
        return result
    }

    /**
     * 获取国家列表
     *
     * @return ApiResult<List<CountryResp>> 国家列表
     */
    suspend fun getCountryList(): ApiResult<List<CountryResp>> {
        // Returned straight from safeCall, with no logging on either outcome.
        return safeCall { api.getCountryList() }
    }

    /**
     * 绑定邀请关系
     *
     * @param code 邀请码
     * @return ApiResult<Unit> 绑定结果
     */
    suspend fun bindInviteRelation(code: String): ApiResult<Unit> {
        // A success is neither logged nor saved locally.
        val result = safeCallNoData { api.bindInviteRelation(code) }
        if (result is ApiResult.Error) {
            LogUtils.w("绑定邀请码失败 inviteCode=$code ${detail(result)}", tag = TAG)
        }
        return result
    }

    /**
     * 刷新认证信息（冷启动调用）
     *
     * 成功时按当前登录渠道保存最新认证信息，并补报服务端下发的待上报日志；
     * 失败时只记日志，不清登录态。
     *
     * @return ApiResult<LoginResponse> 最新认证信息（含新 agoraToken/txImSig/userId）
     */
    suspend fun refreshAuth(): ApiResult<LoginResponse> {
        val result = safeCall { api.refreshAuth() }
        when (result) {
            is ApiResult.Success -> {
                // The channel is read from the existing session, so a Google login stays "google"
                // after a refresh.
                LoginSession.save(result.data, LoginSession.getLoginChannel())
                LogUtils.i("刷新认证成功 ${brief(result.data)}", tag = TAG)
                // 按服务端下发的 (type, id, createTime) 重试对应的待上报日志
                result.data.sdkLogs?.forEach { item ->
                    LogUploadManager.retryPending(
                        item.type,
                        item.id,
                        item.createTime
                    )
                }
            }
            is ApiResult.Error -> {
                // Failure is only logged here; the stored session is left as it was.
                LogUtils.e("刷新认证失败（会被踢回登录页）${detail(result)}", null, tag = TAG)
            }
        }
        return result
    }

    // ================== 私有工具 ==================

    /** 邮箱脱敏，仅日志用：只保留首字符和 @ 及之后部分 */
    private fun maskMail(mail: String): String {
        val at = mail.indexOf('@')
        // A missing '@' gives -1 and a leading '@' gives 0, and both return the fixed mask, so
        // first() never sees an empty string.
        if (at <= 0) return "***"
        // Keeps the first character and everything from the '@' onward, for example
        // "u***@example.com".
        return "${mail.first()}***${mail.substring(at)}"
    }

    /** 登录响应摘要，仅日志用：不含 token 等敏感字段 */
    private fun brief(data: LoginResponse): String =
        "userId=${data.userId} firstLogin=${data.firstLogin} inReview=${data.content} expires=${data.expiresTime}"

    /** 错误详情，仅日志用 */
    private fun detail(error: ApiResult.Error): String =
        "code=${error.code} msg=${error.message}"

}
