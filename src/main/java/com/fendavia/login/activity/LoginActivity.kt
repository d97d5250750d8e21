/*
 * Runs the login screen, where every entry button first checks that the agreement checkbox is
 * accepted before it routes to account login, email login or Google sign-in. Google sign-in runs
 * in lifecycleScope, gets a device risk token, sends the returned id token to the backend, and
 * navigates based on the firstLogin flag. onResume shows the first-run language dialog when config
 * asks for it, and onDestroy dismisses it.
 */
package com.fendavia.login.activity

import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.fendavia.chat.attribution.OpenInstallManager
import com.fendavia.chat.databinding.ActivityLoginBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.risk.DeviceRiskToken
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.login.dialog.InitialLanguageDialog
import com.fendavia.login.util.GoogleSignInHelper
import com.fendavia.login.util.GoogleSignInResult
import com.fendavia.login.util.LoginAgreementHelper
import com.fendavia.login.util.LoginFlowHelper
import com.fendavia.router.manager.RouterManager
import kotlinx.coroutines.launch

/**
 * 登录页。
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    override val fitSystemBars: Boolean = false

    /**
     * Lazy, so the helper is only built on the first Google tap.
     */
    private val googleSignInHelper: GoogleSignInHelper by lazy { GoogleSignInHelper(this) }
    private val loginRepository = LoginRepository()
    /**
     * Set before the coroutine starts and cleared in its finally block, so repeat taps are ignored
     * for the whole attempt.
     */
    private var googleLoginInFlight = false
    /**
     * Assigned in initView; the click handlers read it, so they must not fire before initView
     * runs.
     */
    private lateinit var agreementHelper: LoginAgreementHelper


    /** 应用内语言选择弹窗；未选择语言时触发 */
    private var initialLanguageDialog: InitialLanguageDialog? = null


    override fun createBinding(): ActivityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)

    override fun initView() {
        // 登录页用深色整屏模板：状态栏文字改为浅色，与模板底色配套
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        // 登录协议：复选框 + 用户/隐私文本；同意后初始化 OpenInstall
        agreementHelper = LoginAgreementHelper(
            activity = this,
            checkView = binding.ivAgreementCheck,
            textView = binding.tvAgreement,
            initiallyAccepted = false,
            onAccepted = { OpenInstallManager.init(application) },
        )
        binding.ivAgreementCheck.onClick { agreementHelper.toggle() }
        // 主按钮
        binding.btnGoogle.onClick { onGoogleLoginClicked() }
        binding.btnLoginId.onClick { openAccountLogin() }
        binding.btnLoginEmail.onClick { openEmailLogin() }
    }

    override fun onResume() {
        super.onResume()
        // 判定是否需要首次选择语言
        val needSelect = AppConfig.needsInitialLanguageSelection()
        LogUtils.i("登录页语言弹窗检查：需要提示=$needSelect，当前已显示=${initialLanguageDialog?.isShowing == true}", "Language")
        // When no language choice is needed, any dialog already shown is left as it is.
        if (!needSelect) return

        // 弹窗未显示时才展示，避免重复弹出
        if (initialLanguageDialog?.isShowing != true) {
            initialLanguageDialog = InitialLanguageDialog(this).apply { showSafely() }
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, and the reference is dropped so the dialog does not
        // outlive the screen.
        initialLanguageDialog?.dismissSafely()
        initialLanguageDialog = null
        super.onDestroy()
    }

    /** 跳转到账号登录页面 */
    private fun openAccountLogin() {
        // ensureAccepted returns false while the agreement is unchecked, and then no navigation
        // happens.
        if (!agreementHelper.ensureAccepted()) return
        RouterManager.navigate(this, "/login/account")
    }

    /** 跳转到邮箱登录页面 */
    private fun openEmailLogin() {
        if (!agreementHelper.ensureAccepted()) return
        RouterManager.navigate(this, "/login/email")
    }

    /** Google 授权后登录，再根据是否首次登录选择页面 */
    private fun onGoogleLoginClicked() {
        if (!agreementHelper.ensureAccepted()) return
        if (googleLoginInFlight) return
        LogUtils.i("点击 Google 登录", TAG)
        googleLoginInFlight = true
        binding.btnGoogle.isEnabled = false
        // The coroutine is cancelled if the activity is destroyed, and the finally block still
        // runs then.
        lifecycleScope.launch {
            try {
                // Success goes on to the backend login, a cancel ends quietly, and a failure is
                // logged and shown as a toast.
                when (val result = googleSignInHelper.signIn()) {
                    is GoogleSignInResult.Success -> loginWithGoogle(result)
                    is GoogleSignInResult.Cancelled -> Unit
                    is GoogleSignInResult.Failure -> {
                        LogUtils.w("Google 授权失败：${result.message}", TAG)
                        toast(result.message)
                    }
                }
            } finally {
                // Runs on every outcome, including exceptions. Because loginWithGoogle suspends,
                // the button stays disabled until the backend call ends.
                googleLoginInFlight = false
                binding.btnGoogle.isEnabled = true
            }
        }
    }

    /** 得到授权 token 后向后端换取用户 token；firstLogin 来自接口返回 */
    private suspend fun loginWithGoogle(google: GoogleSignInResult.Success) {
        // 登录提交前取设备风控 token
        DeviceRiskToken.fetchForLogin()
        when (val result = loginRepository.googleLogin(google.idToken, google.photoUrl, google.displayName)) {
            is ApiResult.Success -> LoginFlowHelper.navigateAfterLogin(this, result.data.firstLogin == true)
            is ApiResult.Error -> toast(result.message)
        }
    }

    private companion object {
        const val TAG = "Login"
    }

}
