/*
 * Runs a screen that either checks the user's existing security password or sets a new one,
 * depending on the view model's setMode flag. initData starts the view model with a token from the
 * intent, or with a plain load when there is none. observeData then collects the mode, error,
 * success and face-auth flows while the screen is at least started. Text watchers and mode changes
 * both call updateConfirmButtonState, which enables the confirm button only when the entered text
 * passes AppConfig's check. The visibility flags and appliedMode are screen state, and clearInputs
 * resets them when the mode switches.
 */
package com.fendavia.login.activity

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityVerifySecurityPasswordBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.login.viewmodel.VerifySecurityPasswordViewModel
import com.fendavia.router.manager.RouterManager
import kotlinx.coroutines.launch

class VerifySecurityPasswordActivity : BaseActivity<ActivityVerifySecurityPasswordBinding>() {

    private val viewModel: VerifySecurityPasswordViewModel by viewModels()
    /**
     * Whether each field shows plain text. toggle flips these flags and clearInputs sets them back
     * to false.
     */
    private var passwordVisible = false
    private var confirmVisible = false
    /**
     * Stays null until the first mode arrives, so the first applyMode never clears the inputs.
     * After that it holds the last mode applied.
     */
    private var appliedMode: Boolean? = null

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(): ActivityVerifySecurityPasswordBinding {
        return ActivityVerifySecurityPasswordBinding.inflate(layoutInflater)
    }

    override val fitSystemBars: Boolean
        get() = false

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // Both fields use the same input filters from AppConfig.
        binding.etPassword.filters = AppConfig.securityPasswordFilters()
        binding.etConfirm.filters = AppConfig.securityPasswordFilters()
        setupClicks()
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
            }
        })
        binding.etConfirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState()
            }
        })
        // Sets the button state for the initial field contents, before any watcher fires.
        updateConfirmButtonState()
    }

    override fun observeData() {
        lifecycleScope.launch {
            // The collectors run only while the screen is started. They are cancelled when it
            // stops and launched again when it starts.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.setMode.collect { applyMode(it) }
                }
                launch {
                    viewModel.errorMessage.collect { toast(it) }
                }
                launch {
                    // A successful set shows a confirmation toast and closes the screen.
                    viewModel.settingSuccess.collect {
                        toast(getString(R.string.security_password_set_success))
                        finish()
                    }
                }
                launch {
                    // Opens the face-auth route with a flag marking this as the security-password
                    // flow. It then finishes this screen, so it is no longer in the back stack.
                    viewModel.openFaceAuth.collect {
                        RouterManager.build("/mine/face_auth")
                            .withBoolean("extra_face_for_security_password", true)
                            .navigation(this@VerifySecurityPasswordActivity)
                        finish()
                    }
                }
            }
        }
    }

    override fun initData() {
        // A missing extra becomes an empty string. Blank tokens fall back to load().
        val preAccessToken = intent.getStringExtra("extra_security_token").orEmpty()
        if (preAccessToken.isNotBlank()) {
            viewModel.startWithToken(preAccessToken)
        } else {
            viewModel.load()
        }
    }

    private fun applyMode(isSetMode: Boolean) {
        binding.tvTitle.setText(
            if (isSetMode) R.string.security_password_set_title
            else R.string.security_password_verify_title
        )
        binding.layoutConfirm.isVisible = isSetMode
        // Inputs are cleared only on a real switch. For example, null to true keeps the text, but
        // true to false empties both fields and masks them again.
        if (appliedMode != null && appliedMode != isSetMode) clearInputs()
        appliedMode = isSetMode
        // The state is recomputed because set mode also requires the confirm field.
        updateConfirmButtonState()
    }

    private fun setupClicks() {
        binding.ivBack.onClick { finish() }
        binding.layoutForgot.onClick {
            toast(getString(R.string.security_password_forgot))
        }
        binding.ivPasswordToggle.onClick { toggle(binding.etPassword, PASSWORD) }
        binding.ivConfirmToggle.onClick { toggle(binding.etConfirm, CONFIRM) }
        binding.btnConfirm.onClick { onConfirmClick() }
    }

    private fun onConfirmClick() {
        val password = binding.etPassword.text?.toString().orEmpty()
        // The mode is read from the view model's current value at click time, not from
        // appliedMode.
        if (viewModel.setMode.value) {
            val confirm = binding.etConfirm.text?.toString().orEmpty()
            // Validity is checked before the match. So a short password that also differs from the
            // confirmation shows only the length message.
            when {
                !AppConfig.isSecurityPasswordValid(password) ->
                    toast(getString(R.string.security_password_length_invalid))
                password != confirm ->
                    toast(getString(R.string.security_password_confirm_mismatch))
                else -> viewModel.setNewPassword(password)
            }
        } else {
            if (!AppConfig.isSecurityPasswordValid(password)) {
                toast(getString(R.string.security_password_length_invalid))
            } else {
                viewModel.verify(password)
            }
        }
    }

    private fun updateConfirmButtonState() {
        val password = binding.etPassword.text?.toString().orEmpty()
        val passwordValid = AppConfig.isSecurityPasswordValid(password)
        // In set mode both fields must pass validation. Equality is checked only on click, so the
        // button can be enabled while the two fields differ.
        val ready = if (viewModel.setMode.value) {
            passwordValid && AppConfig.isSecurityPasswordValid(binding.etConfirm.text?.toString().orEmpty())
        } else {
            passwordValid
        }
        binding.btnConfirm.isEnabled = ready
        // A disabled button is dimmed to 20% opacity.
        binding.btnConfirm.alpha = if (ready) 1f else 0.2f
    }

    private fun toggle(editText: EditText, field: Int) {
        // field selects which flag flips. Any value other than PASSWORD is treated as the confirm
        // field.
        val visible = if (field == PASSWORD) !passwordVisible else !confirmVisible
        if (field == PASSWORD) passwordVisible = visible else confirmVisible = visible
        val icon = if (field == PASSWORD) binding.ivPasswordToggle else binding.ivConfirmToggle
        // SingleLineTransformationMethod shows the text plainly while keeping it on one line.
        // PasswordTransformationMethod masks it.
        editText.transformationMethod = if (visible) {
            SingleLineTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        icon.setImageResource(
            if (visible) com.fendavia.chat.R.drawable.ic_login_preview_open
            else com.fendavia.chat.R.drawable.ic_login_preview_close
        )
        // Places the cursor at the end of the text after the display change.
        editText.setSelection(editText.length())
    }

    private fun clearInputs() {
        // setText fires the text watchers, so the button state is updated as the fields empty.
        binding.etPassword.setText("")
        binding.etConfirm.setText("")
        passwordVisible = false
        confirmVisible = false
        binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.etConfirm.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.ivPasswordToggle.setImageResource(com.fendavia.chat.R.drawable.ic_login_preview_close)
        binding.ivConfirmToggle.setImageResource(com.fendavia.chat.R.drawable.ic_login_preview_close)
    }

    companion object {
        /**
         * Field identifiers passed to toggle to pick the flag and icon.
         */
        private const val PASSWORD = 0
        private const val CONFIRM = 1
    }
}
