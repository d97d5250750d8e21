/*
 * Runs an account login screen. The login button is enabled only when the user ID is not blank and
 * the password length passes AppConfig's check. On submit, the code checks that the agreement is
 * accepted and that the user ID parses as a number, then passes the credentials to
 * AccountLoginViewModel. The view model answers through three flows collected while the screen is
 * at least STARTED: errors become toasts, a success event starts post-login navigation, and a
 * boolean shows or hides the password error text. Typing in either field clears that error and
 * re-checks the button.
 */
package com.fendavia.login.activity

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityAccountLoginBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visible
import com.fendavia.login.util.LoginAgreementHelper
import com.fendavia.login.util.LoginFlowHelper
import com.fendavia.login.viewmodel.AccountLoginViewModel
import kotlinx.coroutines.launch

class AccountLoginActivity : BaseActivity<ActivityAccountLoginBinding>() {

    private val viewModel: AccountLoginViewModel by viewModels()
    /**
     * Assigned in initView before setupClicks runs, because the agreement click and onLoginClicked
     * both use it and reading it earlier would throw.
     */
    private lateinit var agreementHelper: LoginAgreementHelper
    /**
     * Starts false, so the password is masked. togglePasswordVisibility flips it and picks the
     * matching transformation method and icon.
     */
    private var passwordVisible = false

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(): ActivityAccountLoginBinding =
        ActivityAccountLoginBinding.inflate(layoutInflater)

    override val fitSystemBars: Boolean = false

    override fun initView() {
        // 设置状态栏文字为黑色（浅色背景）
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        
        agreementHelper = LoginAgreementHelper(
            this,
            binding.ivAgreementCheck,
            binding.tvAgreement,
            true
        )

        // These filters limit what can be typed, while updateLoginButtonState separately applies
        // AppConfig.isPasswordLengthValid to decide whether the button is enabled.
        binding.etPassword.filters = AppConfig.passwordLengthFilters()
        setupClicks()
        setupInputWatchers()
        // Sets the button's starting state, since the watchers only fire on later edits.
        updateLoginButtonState()
    }

    override fun observeData() {
        lifecycleScope.launch {
            // The three collectors are cancelled when the activity drops below STARTED and
            // restarted when it returns, so no toast or navigation runs while the screen is
            // stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { message ->
                        toast(message)
                    }
                }
                launch {
                    viewModel.loginSuccess.collect {
                        onLoginSuccess()
                    }
                }
                launch {
                    viewModel.showPasswordError.collect { show ->
                        binding.tvPasswordError.let { if (show) it.visible() else it.gone() }
                    }
                }
            }
        }
    }

    private fun setupClicks() {
        binding.ivBack.onClick { finish() }

        binding.layoutNeedHelp.onClick {
            onNeedHelpClicked()
        }

        binding.ivAgreementCheck.onClick {
            agreementHelper.toggle()
        }

        binding.ivPasswordToggle.onClick {
            togglePasswordVisibility()
        }

        binding.btnLogin.onClick {
            onLoginClicked()
        }
    }

    private fun setupInputWatchers() {
        binding.etUserId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit to either field hides a stale password error before the button state is
                // re-checked.
                viewModel.clearPasswordError()
                updateLoginButtonState()
            }
        })
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.clearPasswordError()
                updateLoginButtonState()
            }
        })
    }

    private fun updateLoginButtonState() {
        val userId = binding.etUserId.text?.toString() ?: ""
        val password = binding.etPassword.text?.toString() ?: ""
        // A user ID of only spaces keeps the button disabled. An ID of "abc" with a valid-length
        // password enables it, but onLoginClicked then rejects it as non-numeric.
        binding.btnLogin.isEnabled = userId.isNotBlank() && AppConfig.isPasswordLengthValid(password)
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        if (passwordVisible) {
            binding.etPassword.transformationMethod = SingleLineTransformationMethod.getInstance()
            binding.ivPasswordToggle.setImageResource(R.drawable.ic_login_preview_open)
        } else {
            binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.ivPasswordToggle.setImageResource(R.drawable.ic_login_preview_close)
        }
        // Puts the cursor back at the end of the text after the display mode changes; with empty
        // text the position is 0.
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
    }

    private fun onNeedHelpClicked() {
    }

    private fun onLoginClicked() {
        // If the agreement is not accepted, nothing further happens here; any prompt comes from
        // LoginAgreementHelper.
        if (!agreementHelper.ensureAccepted()) {
            return
        }

        // The text is not trimmed. "12345" gives 12345, but " 123", "12a", an empty field or a
        // number beyond Long range all give null and the invalid-ID toast.
        val userId = binding.etUserId.text?.toString()?.toLongOrNull()
        if (userId == null) {
            toast(getString(com.fendavia.core.R.string.account_login_user_id_invalid))
            return
        }

        val password = binding.etPassword.text?.toString() ?: ""
        viewModel.login(userId, password)
    }

    private fun onLoginSuccess() {
        // Runs once for each loginSuccess emission that arrives while the collector is active.
        LoginFlowHelper.navigateAfterLogin(this, false)
    }
}
