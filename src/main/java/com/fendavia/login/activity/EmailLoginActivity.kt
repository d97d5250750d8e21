/*
 * Drives an email and verification-code sign-in screen. Text watchers and click handlers read the
 * two input fields, check them locally, and call the view model to send a code or to log in. The
 * view model sends back error toasts, the email error flag, the resend countdown and the login
 * result through flows that are collected while the screen is started. The countdown value decides
 * whether the get-code control can be clicked, and the email check decides its colour. A login
 * result passes navigation to LoginFlowHelper, which treats the user as new only for a
 * complete-profile result.
 */
package com.fendavia.login.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityEmailLoginBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visible
import com.fendavia.login.util.LoginAgreementHelper
import com.fendavia.login.util.LoginFlowHelper
import com.fendavia.login.viewmodel.EmailLoginResult
import com.fendavia.login.viewmodel.EmailLoginViewModel
import kotlinx.coroutines.launch

/**
 * 邮箱登录页（单页面同页提示态）
 */
class EmailLoginActivity : BaseActivity<ActivityEmailLoginBinding>() {

    override val fitSystemBars: Boolean = false
    private val viewModel by viewModels<EmailLoginViewModel>()
    private lateinit var agreementHelper: LoginAgreementHelper

    override fun createBinding() = ActivityEmailLoginBinding.inflate(layoutInflater)

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        // This must be created before setupClicks runs, because the checkbox handler and
        // onLoginClicked both use this lateinit field.
        agreementHelper = LoginAgreementHelper(
            this,
            binding.ivAgreementCheck,
            binding.tvAgreement,
            true
        )

        setupClicks()
        setupInputWatchers()
        // These calls run once so the login button and the get-code label match the empty fields
        // before any watcher fires. A value of 0 means no countdown is running.
        updateLoginButtonState()
        updateGetCodeState(countdownSeconds = 0)
    }

    override fun observeData() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels all four collectors when the activity drops below STARTED
            // and restarts them when it returns. Each child launch keeps one flow from blocking
            // the others.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { message ->
                        this@EmailLoginActivity.toast(message)
                    }
                }

                launch {
                    viewModel.loginResult.collect { result ->
                        onLoginResult(result)
                    }
                }

                launch {
                    viewModel.showEmailError.collect { show ->
                        if (show) {
                            binding.tvEmailError.visible()
                        } else {
                            binding.tvEmailError.gone()
                        }
                    }
                }

                launch {
                    viewModel.countdownSeconds.collect { second ->
                        updateGetCodeState(second)
                    }
                }
            }
        }
    }

    private fun setupClicks() {
        binding.ivBack.onClick { finish() }
        binding.layoutNeedHelp.onClick { onNeedHelpClicked() }

        binding.ivAgreementCheck.onClick { agreementHelper.toggle() }

        binding.tvGetCode.onClick { onGetCodeClicked() }
        binding.btnLogin.onClick { onLoginClicked() }
    }

    private fun setupInputWatchers() {
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                viewModel.clearEmailError()
                updateLoginButtonState()
                // The get-code colour depends on whether the email is valid, so it is refreshed
                // here. Passing the live countdown value keeps a running countdown from being
                // shown as enabled.
                updateGetCodeState(countdownSeconds = viewModel.countdownSeconds.value)
            }
        })

        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState()
            }
        })
    }

    private fun updateLoginButtonState() {
        val email = currentEmail()
        val code = currentCode()
        binding.btnLogin.isEnabled = isValidEmail(email) && code.length == 6
    }

    private fun updateGetCodeState(countdownSeconds: Int) {
        // Any positive value disables the control. For example, 30 shows the countdown string with
        // 30 in the hint colour.
        val countingDown = countdownSeconds > 0
        if (countingDown) {
            binding.tvGetCode.text =
                getString(com.fendavia.core.R.string.email_login_countdown, countdownSeconds)
            binding.tvGetCode.setTextColor(
                ContextCompat.getColor(this, com.fendavia.chat.R.color.login_hint)
            )
            binding.tvGetCode.isEnabled = false
        } else {
            binding.tvGetCode.text = getString(com.fendavia.core.R.string.email_login_get_code)
            binding.tvGetCode.isEnabled = true
            // When idle, the control stays clickable even with an invalid email. The colour only
            // signals whether the email is valid, and onGetCodeClicked handles invalid input.
            val colorRes = if (isValidEmail(currentEmail())) {
                com.fendavia.chat.R.color.login_purple
            } else {
                com.fendavia.chat.R.color.login_hint
            }
            binding.tvGetCode.setTextColor(ContextCompat.getColor(this, colorRes))
        }
    }

    private fun onGetCodeClicked() {
        val email = currentEmail()
        // An invalid email never reaches sendCode. The view model's error flag is raised instead.
        if (!isValidEmail(email)) {
            viewModel.showInvalidEmailError()
            return
        }
        viewModel.sendCode(email)
    }

    private fun onLoginClicked() {
        // Login continues only if the helper reports that the agreement is accepted. The button's
        // enabled state already requires a valid email and a six-character code.
        if (!agreementHelper.ensureAccepted()) return
        viewModel.login(currentEmail(), currentCode())
    }

    private fun onLoginResult(result: EmailLoginResult) {
        // Any other result type is treated as a returning user.
        val isNewUser = result is EmailLoginResult.GoCompleteProfile
        LoginFlowHelper.navigateAfterLogin(this, isNewUser)
    }

    private fun onNeedHelpClicked() {
    }

    /**
     * The value is trimmed so surrounding spaces don't fail the pattern, and null text becomes "".
     */
    private fun currentEmail(): String = binding.etEmail.text?.toString()?.trim().orEmpty()

    private fun currentCode(): String = binding.etCode.text?.toString().orEmpty()

    private fun isValidEmail(email: String): Boolean {
        // isNotBlank short-circuits, so the matcher never runs on blank input.
        return email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}

/** 邮箱验证码校验长度 */
private const val CODE_LENGTH = 6
