/*
 * Exposes login state and session handling to other modules through the router's service lookup.
 * Login state and session data are delegated to the account store and LoginSession, and token
 * refresh goes to a lazily created repository. Logout tears down in a fixed order: floating
 * mini-program panel, current room, IM, then local session. Session refresh turns the repository
 * result into one of three outcomes, and the boolean variant folds both failure kinds into false.
 */
package com.fendavia.login.service

import android.content.Context
import android.content.Intent
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.data.base.ApiErrorType
import com.fendavia.data.base.ApiResult
import com.fendavia.im.ImManager
import com.fendavia.login.activity.SelectCountryActivity
import com.fendavia.login.data.local.LoginSession
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IRoomService
import com.fendavia.router.service.SessionRefreshResult
import com.therouter.inject.ServiceProvider

/** 登录服务实现，供其他模块通过 therouter 获取。 */
@ServiceProvider(returnType = ILoginService::class)
class LoginServiceImpl : ILoginService {

    /**
     * Created on first use, so callers that never refresh never build a repository.
     */
    private val repository: LoginRepository by lazy { LoginRepository() }

    override fun createSelectCountryIntent(context: Context, countryCode: String?): Intent =
        SelectCountryActivity.createIntent(context, countryCode)

    override fun isLogin(): Boolean = MmkvAccountStore.isLogin()

    override fun logout() {
        // Logged before LoginSession.clear so the user id and channel are still readable.
        LogUtils.i("业务登出 userId=${MmkvAccountStore.getUserId()} channel=${LoginSession.getLoginChannel()}", TAG)
        // 关闭小程序悬浮入口
        MiniWebViewFloatingManager.closePanel()
        // If no room service is registered, the safe call skips leaving the room and logout
        // continues.
        RouterManager.getService(IRoomService::class.java)?.exitCurrentRoom(BaseApplication.getAppContext())
        LogUtils.i("IM 业务登出，同步退出 IM", "TencentIM")
        ImManager.logout()
        LoginSession.clear()
    }

    override fun getGender(): Int? = LoginSession.getGender()

    override fun setReviewMode(inReview: Boolean) {
        LoginSession.updateReviewMode(inReview)
    }

    override suspend fun refreshSession(): Boolean {
        // A network failure and an auth failure both give false here; callers that must tell a
        // retryable failure apart should use refreshSessionResult.
        return refreshSessionResult() == SessionRefreshResult.SUCCESS
    }

    override suspend fun refreshSessionResult(): SessionRefreshResult {
        // With no local login, this returns AUTH_ERROR without any network request.
        if (!isLogin()) {
            LogUtils.i("恢复登录态跳过：本地无登录态", TAG)
            return SessionRefreshResult.AUTH_ERROR
        }
        return when (val result = repository.refreshAuth()) {
            is ApiResult.Success -> SessionRefreshResult.SUCCESS
            is ApiResult.Error -> {
                // Only the NETWORK error type counts as retryable; every other error type falls
                // through to AUTH_ERROR.
                if (result.type == ApiErrorType.NETWORK) {
                    LogUtils.w("恢复登录态网络失败，可重试 ${result.code} ${result.message}", TAG)
                    SessionRefreshResult.NETWORK_ERROR
                } else {
                    SessionRefreshResult.AUTH_ERROR
                }
            }
        }
    }

    private companion object {
        const val TAG = "Login"
    }
}
