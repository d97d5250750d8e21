/*
 * Runs the email login screen. sendCode asks LoginRepository to mail a verification code; on
 * success it emits codeSent and starts a 60-second resend countdown. login calls
 * DeviceRiskToken.fetchForLogin, then the repository, and emits the next screen to open. Failures
 * are logged and passed to postError, with the text chosen from the error code and message. While
 * countdownSeconds is above zero, sendCode does nothing.
 */
package com.fendavia.login.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.risk.DeviceRiskToken
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Resend lockout length; sendCode refuses new requests until the countdown is back at 0.
 */
private const val CODE_COUNTDOWN_SECONDS = 60

/** 邮箱登录流程的 ViewModel；loading/错误/验证码倒计时均在此处理。 */
class EmailLoginViewModel : com.fendavia.core.base.BaseViewModel() {

    private val repository = LoginRepository()

    private companion object {
        const val TAG = "Login"
    }

    /** 登录结果：驱动跳转 */
    private val _loginResult = MutableSharedFlow<EmailLoginResult>()
    /**
     * Has no replay, so a result emitted while nothing collects is dropped rather than kept for a
     * later collector.
     */
    val loginResult: SharedFlow<EmailLoginResult> = _loginResult.asSharedFlow()

    /** 是否展示邮箱错误 */
    private val _showEmailError = MutableStateFlow(false)
    val showEmailError: StateFlow<Boolean> = _showEmailError.asStateFlow()

    /**
     * 验证码重发倒计时剩余秒数，0 表示可重新获取。
     */
    private val _countdownSeconds = MutableStateFlow(0)
    val countdownSeconds: StateFlow<Int> = _countdownSeconds.asStateFlow()

    /** 验证码发送成功 */
    private val _codeSent = MutableSharedFlow<Unit>()
    val codeSent: SharedFlow<Unit> = _codeSent.asSharedFlow()

    /**
     * Kept so a new countdown or onCleared can cancel the running loop.
     */
    private var countdownJob: Job? = null

    fun clearEmailError() {
        _showEmailError.value = false
    }

    /**
     * 展示邮箱错误
     */
    fun showInvalidEmailError() {
        _showEmailError.value = true
    }

    fun sendCode(mail: String) {
        _showEmailError.value = false
        // The error flag is cleared before this guard, so even a blocked tap hides the email
        // error; with 42 seconds left, no request is sent.
        if (_countdownSeconds.value > 0) return
        launchWithLoading {
            when (val result = repository.sendMailCode(mail)) {
                is ApiResult.Success -> {
                    _codeSent.emit(Unit)
                    startCountdown()
                }
                is ApiResult.Error -> {
                    // code==-1 时直接使用 message；请求频繁或空文案时使用 core 的 email_login 资源。
                    LogUtils.w("邮箱登录：验证码发送失败 code=${result.code} msg=${result.message}", TAG)
                    postError(
                        when {
                            result.code == -1 -> result.message
                            result.message.contains("频繁") || result.message.contains("frequent", ignoreCase = true) ||
                                result.message.contains("too many", ignoreCase = true) || result.message.isBlank() ->
                                BaseApplication.appContext.getString(com.fendavia.core.R.string.email_login_request_too_frequent)
                            else -> result.message
                        }
                    )
                }
            }
        }
    }

    /**
     * 执行邮箱登录（登录前先拉取设备风控）。
     * @param mail 邮箱
     * @param code 验证码
     */
    fun login(mail: String, code: String) {
        launchWithLoading {
            DeviceRiskToken.fetchForLogin()
            when (val result = repository.mailLogin(mail, code)) {
                is ApiResult.Success -> {
                    // A null firstLogin compares unequal to true, so null and false both lead to
                    // GoHome.
                    val firstLogin = result.data.firstLogin == true
                    _loginResult.emit(
                        if (firstLogin) EmailLoginResult.GoCompleteProfile else EmailLoginResult.GoHome
                    )
                }
                is ApiResult.Error -> {
                    LogUtils.w("邮箱登录失败 code=${result.code} msg=${result.message}", TAG)
                    // A code of -1 shows its message as is, even when blank; any other error shows
                    // the invalid-code string only when its message is blank.
                    postError(
                        if (result.code == -1) result.message
                        else result.message.ifBlank { BaseApplication.appContext.getString(com.fendavia.core.R.string.email_login_code_invalid) }
                    )
                }
            }
        }
    }

    private fun startCountdown() {
        // Cancelling first stops two loops from writing countdownSeconds at once if a send
        // succeeds again.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            var remaining = CODE_COUNTDOWN_SECONDS
            // The value goes 60, 59, … 1, each held for one second; after the last delay,
            // remaining hits 0 and the loop ends.
            while (remaining > 0) {
                _countdownSeconds.value = remaining
                delay(1000)
                remaining--
            }
            // The loop never writes 0 itself, so this final write re-enables sending.
            _countdownSeconds.value = 0
        }
    }

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }
}
