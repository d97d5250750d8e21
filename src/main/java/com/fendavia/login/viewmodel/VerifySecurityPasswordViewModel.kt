/*
 * Drives a security-password screen through two UI modes held in one StateFlow: verify mode and
 * set mode. load asks the repository whether a code exists, then either stays in verify mode or
 * emits a one-shot event. verify and startWithToken store a token and switch to set mode, and
 * setNewPassword later sends that stored token with the new password, so one of them must run
 * first. Each repository call runs inside launchWithLoading. Each error result is logged and
 * passed to postError, using the server message or, when it is blank, a string resource.
 */
package com.fendavia.login.viewmodel

import android.content.Context
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 安全密码页 ViewModel。
 *
 * 职责：
 * 1. 进入页面调 [load] 查询设置状态（[UserRepository.existSecurityCode]）
 *    - `existSecurityCode == true`：停留并切换出**校验模式 UI**
 *    - 否则：发 [openFaceAuth] 事件，跳人脸识别
 * 2. 校验模式下调 [verify]：成功后保存 [securityToken] 并切换到**设置模式 UI**
 *    （**仍停留同一页面**）
 * 3. 设置模式下输入新密码后调 [setNewPassword]：成功发 [settingSuccess] 事件；
 *    失败通过 [BaseViewModel.postError] 上抛
 */
class VerifySecurityPasswordViewModel : BaseViewModel() {

    /**
     * Built on first access, so the repository is created by the first load, verify or
     * setNewPassword call.
     */
    private val repository: UserRepository by lazy { UserRepository() }
    /**
     * Read through a getter on every use, so the ViewModel keeps no Context field and resolves
     * strings against the application context.
     */
    private val ctx: Context get() = BaseApplication.appContext

    /**
     * 模式：false = 校验模式（输入安全密码验证已设置的密码），
     * true = 设置模式（输入新密码）。
     */
    private val _setMode = MutableStateFlow(false)
    /**
     * Starts as false, so the UI shows verify mode until a later call changes it.
     */
    val setMode: StateFlow<Boolean> = _setMode.asStateFlow()

    /** 进入页面时检测到未设置安全密码 → 跳人脸识别 */
    private val _openFaceAuth = MutableSharedFlow<Unit>()
    /**
     * With no replay and no buffer, emit waits for active collectors; if none is subscribed when
     * it fires, the event is lost.
     */
    val openFaceAuth: SharedFlow<Unit> = _openFaceAuth.asSharedFlow()

    /** 设置成功事件 */
    private val _settingSuccess = MutableSharedFlow<Unit>()
    val settingSuccess: SharedFlow<Unit> = _settingSuccess.asSharedFlow()

    /**
     * 设置新密码时使用的 token：由 [verify] 成功后服务端下发，或经 [startWithToken] 传入。
     */
    private var securityToken: String = ""

    /**
     * 页面加载：查询设置状态并按需发事件。
     *
     * 失败时不切换 UI 也不发事件，通过 [BaseViewModel.postError] 反馈"加载失败"。
     */
    fun load() {
        launchWithLoading {
            when (val result = repository.existSecurityCode()) {
                is ApiResult.Success -> {
                    // A null flag fails the comparison just like false, so an unknown state also
                    // leads to face authentication.
                    if (result.data.existSecurityCode == true) {
                        // 已设置密码 → 停留并切换校验模式 UI
                        _setMode.value = false
                    } else {
                        // 未设置密码 → 发事件跳人脸识别
                        _openFaceAuth.emit(Unit)
                    }
                }
                is ApiResult.Error -> {
                    LogUtils.w("安全密码：查询设置状态失败 code=${result.code} msg=${result.message}", TAG)
                    // ifBlank also covers a whitespace-only server message, not just an empty one.
                    postError(result.message.ifBlank { ctx.getString(R.string.security_password_load_failed) })
                }
            }
        }
    }

    /**
     * 保存外部传入的 token 并切换到**设置模式**。
     */
    fun startWithToken(token: String) {
        securityToken = token
        _setMode.value = true
    }

    /**
     * 校验已设置的安全密码（验证模式下调用）。
     * 成功：保存 securityToken + 切换到设置模式（停留当前页）；
     * 拒绝或错误：通过 postError 反馈。
     */
    fun verify(password: String) {
        launchWithLoading {
            when (val result = repository.verifySecurityCode(password)) {
                is ApiResult.Success -> {
                    val payload = result.data
                    // orEmpty turns a null token into an empty string, so the single isNotBlank
                    // check below rejects both null and blank tokens.
                    val token = payload.securityToken.orEmpty()
                    // A null or false status falls through to the final reject branch.
                    if (payload.status == true && token.isNotBlank()) {
                        // 校验通过 → 拿新 securityToken 切换到设置模式 UI
                        securityToken = token
                        _setMode.value = true
                    } else if (payload.status == true) {
                        // status=true 但 securityToken 为空
                        LogUtils.w("安全密码：校验通过但 securityToken 为空", TAG)
                        postError(ctx.getString(R.string.security_password_verify_failed))
                    } else {
                        // 被拒：freezeSeconds 大于 0 表示触发冻结
                        LogUtils.w("安全密码：校验被拒 freezeSeconds=${payload.freezeSeconds}", TAG)
                        // For example, freezeSeconds = 30 gives the frozen text with 30 seconds,
                        // while null or 0 gives the incorrect-password text.
                        postError(mapVerifyReject(payload.freezeSeconds))
                    }
                }
                is ApiResult.Error -> {
                    LogUtils.w("安全密码：校验请求失败 code=${result.code} msg=${result.message}", TAG)
                    postError(result.message.ifBlank {
                        ctx.getString(R.string.security_password_verify_failed)
                    })
                }
            }
        }
    }

    /**
     * 设置新安全密码（设置模式下调用）。
     * 成功：发 [settingSuccess]；失败：通过 postError 反馈。
     */
    fun setNewPassword(password: String) {
        launchWithLoading {
            // Sends whatever token is stored at call time, set by the latest successful verify or
            // startWithToken.
            when (val result = repository.settingSecurityCode(securityToken, password)) {
                is ApiResult.Success -> _settingSuccess.emit(Unit)
                is ApiResult.Error -> {
                    LogUtils.w("安全密码：设置失败 code=${result.code} msg=${result.message}", TAG)
                    postError(result.message.ifBlank { ctx.getString(R.string.security_password_set_failed) })
                }
            }
        }
    }

    /** 把校验被拒映射为提示文案：冻结时带剩余秒数，否则提示密码错误。 */
    private fun mapVerifyReject(freezeSeconds: Long?): String =
        if (freezeSeconds != null && freezeSeconds > 0L) {
            ctx.getString(R.string.security_password_frozen, freezeSeconds)
        } else {
            ctx.getString(R.string.security_password_incorrect)
        }

    private companion object {
        const val TAG = "Login"
    }
}
