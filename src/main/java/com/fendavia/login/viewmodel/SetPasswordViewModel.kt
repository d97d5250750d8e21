/*
 * Drives a reset-password screen that sends an email verification code and then submits a new
 * password with that code. sendCode and confirm both first check that the typed email matches the
 * signed-in account's bound email, using the cached profile or a refresh of it. A successful send
 * starts a one-second countdown in countdownSeconds that blocks resending until it reaches 0. A
 * successful update emits a single event on updateSuccess, and failures are mapped to user-facing
 * text and passed to postError.
 */
package com.fendavia.login.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.mine.data.MyInfoStore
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
 * The countdown publishes 60, 59, down to 1 at one-second steps, then 0, so resending is blocked
 * for about 60 seconds.
 */
private const val CODE_COUNTDOWN_SECONDS = 60

/**
 * 忘记密码 / 重置密码 ViewModel。
 *
 * - 复用 [LoginRepository.sendMailCode] 发送邮箱验证码
 * - 复用 [LoginRepository.updatePassword] 完成验证码校验 + 重置密码
 * - 维护 60s 倒计时
 * - [confirm] 成功不签发新 token，仅 [updateSuccess] 回页
 */
class SetPasswordViewModel : BaseViewModel() {

    private val repository: LoginRepository by lazy { LoginRepository() }

    private val _countdownSeconds = MutableStateFlow(0)
    val countdownSeconds: StateFlow<Int> = _countdownSeconds.asStateFlow()

    private val _updateSuccess = MutableSharedFlow<Unit>()
    val updateSuccess: SharedFlow<Unit> = _updateSuccess.asSharedFlow()

    private var countdownJob: Job? = null

    /**
     * 发送邮箱验证码。
     */
    fun sendCode(mail: String) {
        // A positive countdown means a code was sent recently, so the tap is ignored without any
        // request.
        if (_countdownSeconds.value > 0) return
        launchWithLoading {
            // On a mismatch, validateAccountEmail has already posted its own error, so the block
            // just returns.
            if (!validateAccountEmail(mail)) return@launchWithLoading
            when (val result = repository.sendMailCode(mail)) {
                is ApiResult.Success -> startCountdown()
                is ApiResult.Error -> postError(mapSendError(result))
            }
        }
    }

    /**
     * 提交重置密码；成功后回页（不签发新 token）。
     */
    fun confirm(mail: String, code: String, password: String) {
        launchWithLoading {
            if (!validateAccountEmail(mail)) return@launchWithLoading
            // The flow has no replay, so the success event reaches only collectors subscribed when
            // it is emitted.
            val result = repository.updatePassword(mail = mail, code = code, password = password)
            when (result) {
                is ApiResult.Success -> _updateSuccess.emit(Unit)
                is ApiResult.Error -> postError(mapUpdateError(result))
            }
        }
    }

    /**
     * 输入邮箱必须与当前登录账号绑定邮箱一致（忽略大小写）。
     */
    private suspend fun validateAccountEmail(mail: String): Boolean {
        // The cached header is used first, and the profile is fetched over the network only when
        // that email is null or blank.
        var bound = MyInfoStore.cachedHeader()?.mail
        if (bound.isNullOrBlank()) {
            when (val r = MyInfoStore.refresh()) {
                is ApiResult.Success -> bound = MyInfoStore.header.value?.mail
                is ApiResult.Error -> {
                    LogUtils.w("修改密码：拉取账号信息失败 code=${r.code} msg=${r.message}", "Login")
                    postError(r.message)
                    return false
                }
            }
        }
        val expected = bound?.trim()?.takeIf { it.isNotEmpty() }
        if (expected == null || !mail.trim().equals(expected, ignoreCase = true)) {
            LogUtils.w("修改密码拦截：输入邮箱与账号绑定邮箱不一致", "Login")
            postError(
                BaseApplication.appContext.getString(
                    com.fendavia.core.R.string.set_password_email_not_linked
                )
            )
            return false
        }
        return true
    }

    private fun startCountdown() {
        // Cancelling first keeps two loops from writing the countdown at once.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            for (i in CODE_COUNTDOWN_SECONDS downTo 1) {
                _countdownSeconds.value = i
                delay(1000)
            }
            _countdownSeconds.value = 0
        }
    }

    private fun mapSendError(result: ApiResult.Error): String {
        // Code -1 passes its message through unchanged.
        if (result.code == -1) return result.message
        val msg = result.message
        return when {
            // Rate-limit wording in Chinese or English, or a blank message, becomes the localized
            // too-frequent text.
            msg.contains("频繁") || msg.contains("frequent", ignoreCase = true) ||
                msg.contains("too many", ignoreCase = true) || msg.isBlank() ->
                BaseApplication.appContext.getString(
                    com.fendavia.core.R.string.email_login_request_too_frequent
                )
            else -> msg
        }
    }

    private fun mapUpdateError(result: ApiResult.Error): String {
        if (result.code == -1) return result.message
        // A blank server message falls back to the generic failure string.
        return result.message.ifBlank {
            BaseApplication.appContext.getString(com.fendavia.core.R.string.set_password_failed)
        }
    }

    override fun onCleared() {
        // Stops the countdown loop before the ViewModel is torn down.
        countdownJob?.cancel()
        super.onCleared()
    }

    private companion object {
        private const val TAG = "Login"
    }
}
