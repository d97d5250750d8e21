/*
 * Logs in with a numeric user ID and password, gated by a local lock kept per user ID. login
 * clears the password hint and stops early while the ID is locked; otherwise it fetches a device
 * risk token and calls the repository inside launchWithLoading. Success clears the lock record and
 * emits the one-shot loginSuccess event. Errors go to handleLoginError, which counts password
 * failures and picks either the lock message or the inline password-error flag.
 */
package com.fendavia.login.viewmodel

import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.risk.DeviceRiskToken
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.local.LoginLockManager
import com.fendavia.login.data.repository.LoginRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 账号（ID）+ 密码登录
 */
class AccountLoginViewModel : BaseViewModel() {

    private val repository = LoginRepository()

    /** 登录成功事件（一次性） */
    private val _loginSuccess = MutableSharedFlow<Unit>()
    /**
     * Has no replay, so a success emitted while nothing is collecting is dropped and is not sent
     * again when a collector subscribes later.
     */
    val loginSuccess: SharedFlow<Unit> = _loginSuccess.asSharedFlow()

    /** 密码错误提示 */
    private val _showPasswordError = MutableStateFlow(false)
    val showPasswordError: StateFlow<Boolean> = _showPasswordError.asStateFlow()

    /**
     * 清除密码错误提示
     */
    fun clearPasswordError() {
        _showPasswordError.value = false
    }

    /**
     * 账号登录
     */
    fun login(userId: Long, password: String) {
        // Resets the hint before any check, so an old hint does not stay on screen, even when the
        // lock branch below returns.
        _showPasswordError.value = false
        // 本地锁定中则直接拦截
        if (LoginLockManager.isLocked(userId)) {
            LogUtils.w("账号登录拦截：本地锁定中 userId=$userId", TAG)
            // Returns before launchWithLoading, so a locked ID triggers no loading indicator and
            // no network call.
            postError(lockMessage())
            return
        }
        launchWithLoading {
            // 登录前获取设备风控 token
            DeviceRiskToken.fetchForLogin()
            when (val result = repository.passwordLogin(userId, password)) {
                is ApiResult.Success -> {
                    LoginLockManager.clear(userId)
                    _loginSuccess.emit(Unit)
                }
                is ApiResult.Error -> handleLoginError(userId, result)
            }
        }
    }

    /** 密码错误：记录失败次数后按锁定状态提示；其他错误走通用错误提示 */
    private fun handleLoginError(userId: Long, result: ApiResult.Error) {
        if (isPasswordFailure(result)) {
            LoginLockManager.recordPasswordFailure(userId)
            // isLocked is checked again after the failure is recorded, so if this failure locks
            // the account, the lock message replaces the inline hint.
            if (LoginLockManager.isLocked(userId)) postError(lockMessage()) else _showPasswordError.value = true
        } else {
            postError(result.message)
        }
    }

    /** 错误码 -1 不计为密码错误 */
    private fun isPasswordFailure(result: ApiResult.Error): Boolean = result.code != -1

    private fun lockMessage(): String {
        return BaseApplication.appContext.getString(com.fendavia.core.R.string.account_login_locked)
    }

    companion object {
        private const val TAG = "Login"
    }
}
