/*
 * Drives a screen where the user enters an email, a six-digit code and a new password. Each edit
 * re-runs the checks that enable the confirm button. The get-code button's look follows the view
 * model's countdown and whether the email is valid. Clicks hand the inputs to the view model's
 * sendCode or confirm. Results come back through three flows collected in observeData: errors
 * become toasts, countdown ticks restyle the get-code button, and success shows a toast and closes
 * the screen.
 */
package com.fendavia.login.activity

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.util.Patterns
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivitySetPasswordBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.login.viewmodel.SetPasswordViewModel
import kotlinx.coroutines.launch

class SetPasswordActivity : BaseActivity<ActivitySetPasswordBinding>() {

    /**
     * Also handed to the base class through provideViewModel.
     */
    private val viewModel by viewModels<SetPasswordViewModel>()

    /**
     * Only togglePasswordVisibility flips this; false means the next toggle reveals the password.
     */
    private var passwordVisible = false

    override val fitSystemBars = false

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(): ActivitySetPasswordBinding = ActivitySetPasswordBinding.inflate(layoutInflater)

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.etPassword.filters = AppConfig.passwordLengthFilters()
        // Caps the code at six characters, the exact length updateConfirmButtonState requires.
        binding.etCode.filters = arrayOf(InputFilter.LengthFilter(6))
        setupClicks()
        setupInputWatchers()
        // Sets both buttons before any flow emits; passing 0 shows the idle get-code style.
        updateConfirmButtonState()
        updateGetCodeState(0)
    }

    override fun observeData() {

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. Each flow gets its own child
            // coroutine because collect suspends and would block the next one.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.errorMessage.collect { toast(this@SetPasswordActivity, it) } }
                launch { viewModel.countdownSeconds.collect { updateGetCodeState(it) } }
                launch {
                    viewModel.updateSuccess.collect {
                        // 成功后：设置密码成功
                        toast(this@SetPasswordActivity, getString(CoreR.string.set_password_success))
                        finish()
                    }
                }
            }
        }
    }

    private fun setupClicks() {
        binding.ivBack.onClick { finish() }
        binding.tvGetCode.onClick { onGetCodeClicked() }
        binding.ivPasswordToggle.onClick { togglePasswordVisibility() }
        binding.btnConfirm.onClick { onConfirmClicked() }
    }

    private fun setupInputWatchers() {
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
                // 从“无效邮箱”恢复到“有效邮箱”时，需要把倒计时=0 时的样式刷新成可点击。
                updateGetCodeState(viewModel.countdownSeconds.value)
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateConfirmButtonState()
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateConfirmButtonState()
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun updateConfirmButtonState() {
        binding.btnConfirm.isEnabled = isValidEmail(currentEmail()) &&
            currentCode().length == 6 &&
            AppConfig.isPasswordLengthValid(currentPassword())
    }

    private fun updateGetCodeState(countdownSeconds: Int) {
        // For example, 42 shows the countdown text in the hint colour and disables the button
        // until a tick of 0 arrives.
        if (countdownSeconds > 0) {
            binding.tvGetCode.text = getString(CoreR.string.email_login_countdown, countdownSeconds)
            binding.tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.login_hint))
            binding.tvGetCode.isEnabled = false
        } else {
            binding.tvGetCode.text = getString(CoreR.string.email_login_get_code)
            // With a countdown of 0 the button stays clickable even for a bad email;
            // onGetCodeClicked reports that case instead.
            binding.tvGetCode.isEnabled = true
            // 只要“倒计时=0”，就必须恢复为可点击样式。
            // 邮箱合法时为推荐色，邮箱不合法时为灰色（但仍可点击，提交时才提示 email 错误）。
            binding.tvGetCode.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isValidEmail(currentEmail())) R.color.login_purple else R.color.login_hint
                )
            )
        }
    }

    private fun onGetCodeClicked() {
        val email = currentEmail()
        // Stops here with a toast, so sendCode only ever receives an email that matches the
        // pattern.
        if (!isValidEmail(email)) {
            val message = getString(CoreR.string.email_login_email_invalid)
            toast(this, message)
            return
        }
        viewModel.sendCode(email)
    }

    private fun onConfirmClicked() {
        viewModel.confirm(currentEmail(), currentCode(), currentPassword())
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        // Plain single-line text reveals the password; the password method masks it again.
        binding.etPassword.transformationMethod = if (passwordVisible) {
            SingleLineTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        binding.ivPasswordToggle.setImageResource(
            if (passwordVisible) R.drawable.ic_login_preview_open else R.drawable.ic_login_preview_close
        )
        // Puts the cursor after the last character so typing continues at the end after the
        // switch.
        binding.etPassword.setSelection(binding.etPassword.length())
    }

    /**
     * Only the email is trimmed; spaces in the code or password still count toward their length
     * checks.
     */
    private fun currentEmail(): String = binding.etEmail.text?.toString()?.trim().orEmpty()

    private fun currentCode(): String = binding.etCode.text?.toString().orEmpty()

    private fun currentPassword(): String = binding.etPassword.text?.toString().orEmpty()

    private fun isValidEmail(email: String): Boolean {
        // Empty or whitespace-only input returns false before the pattern runs.
        return email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
