/*
 * Shows the account-deletion screen and only lets the user confirm after agreeing to the terms and
 * waiting out a 15-second countdown. The agreement toggle and the countdown timer each change one
 * part of the state and then call renderConfirmButton, which works out the button's enabled state,
 * opacity and label from both. Confirming opens a recovery dialog whose confirm action submits the
 * deletion through the view model. The view model's error and success flows are collected while
 * the screen is started; on success the user is logged out, pages are closed and the login route
 * is opened.
 */
package com.fendavia.main.activity

import android.os.CountDownTimer
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityDeleteAccountBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.AppManager
import com.fendavia.main.setting.DeleteAccountViewModel
import com.fendavia.main.setting.dialog.DeleteAccountRecoveryDialog
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import kotlinx.coroutines.launch

/**
 * 注销账号页。
 *
 * 进入页面后 15 秒倒计时结束且已勾选协议，确认按钮才启用；fitIme=false。
 */
class DeleteAccountActivity : BaseActivity<ActivityDeleteAccountBinding>() {

    private val viewModel: DeleteAccountViewModel by viewModels()

    private var agreed: Boolean = false
    private var countdownTimer: CountDownTimer? = null
    /**
     * Starts at the full count so the first render, before any tick, shows the countdown label and
     * a disabled button.
     */
    private var secondsRemaining: Int = COUNTDOWN_SECONDS

    override fun createBinding(): ActivityDeleteAccountBinding =
        ActivityDeleteAccountBinding.inflate(layoutInflater)

    override val fitIme: Boolean = false

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        binding.ivBack.onClick { finish() }

        binding.rowAgreement.onClick {
            agreed = !agreed
            renderAgreement()
            renderConfirmButton()
        }

        binding.btnConfirm.onClick {
            // 勾选 + 倒计时归零双条件缺一不可
            if (!agreed || secondsRemaining != 0) return@onClick
            showRecoveryDialog()
        }

        renderIdentity()
        renderAgreement()
        renderConfirmButton()
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collection runs only while the screen is at least STARTED; it is cancelled on stop
            // and started again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.errorMessage.collect { toast(it) }
                }
                launch {
                    viewModel.cancellationSuccess.collect {
                        // 提交成功 → 退出登录态，跳转登录页
                        logoutToLogin()
                    }
                }
            }
        }
    }

    override fun initData() {
        countdownTimer = object : CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up so the label never shows 0 before onFinish runs; for example, 14001 ms
                // gives (14001+999)/1000 = 15, and 14000 ms gives 14.
                secondsRemaining = ((millisUntilFinished + 999) / 1000).toInt()
                renderConfirmButton()
            }

            override fun onFinish() {
                // Sets zero explicitly so the button can become enabled.
                secondsRemaining = 0
                renderConfirmButton()
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancels the timer so later ticks don't update the binding after the screen is gone.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroy()
    }

    private fun renderIdentity() {
        val nickname = MmkvAccountStore.nicknameFlow.value.orEmpty()
        // Falls back from the non-blank text ID to the numeric ID (only if positive), then to an
        // empty string.
        val idText = MmkvAccountStore.userIdText?.takeIf { it.isNotBlank() }
            ?: MmkvAccountStore.userId.takeIf { it > 0L }?.toString()
            ?: ""
        // 昵称缺失时只显示 ID
        val text = if (nickname.isBlank()) {
            getString(com.fendavia.core.R.string.delete_account_identity_id_only, idText)
        } else {
            getString(com.fendavia.core.R.string.delete_account_identity, nickname, idText)
        }
        binding.tvIdentity.text = text
    }

    private fun renderAgreement() {
        binding.btnAgreement.setImageResource(
            if (agreed) com.fendavia.chat.R.mipmap.ic_delete_account_s else com.fendavia.chat.R.mipmap.ic_delete_account
        )
    }

    /**
     * 渲染确认按钮状态。需要同时满足 `agreed && secondsRemaining == 0` 才可点，
     * 透明度仅作视觉反馈。
     */
    private fun renderConfirmButton() {
        val enabled = agreed && secondsRemaining == 0
        binding.btnConfirm.isEnabled = enabled
        binding.btnConfirm.alpha = if (enabled) 1f else 0.2f
        // The label depends only on the countdown, so it switches to the plain confirm text at
        // zero even when the user has not agreed.
        binding.btnConfirm.text = if (secondsRemaining > 0) {
            getString(com.fendavia.core.R.string.delete_account_confirm_countdown, secondsRemaining)
        } else {
            getString(com.fendavia.core.R.string.delete_account_confirm)
        }
    }

    private fun showRecoveryDialog() {
        DeleteAccountRecoveryDialog(
            context = this,
            onConfirm = {
                // 提交注销任务
                viewModel.submitCancellation()
            },
        ).showSafely()
    }

    private fun logoutToLogin() {
        // 退出登录态
        RouterManager.getService(ILoginService::class.java)?.logout()
        // 关闭全部页面
        AppManager.finishAll()
        // 跳转登录页
        RouterManager.navigate(this, "/login/main")
    }

    private companion object {
        /** 倒计时秒数 */
        const val COUNTDOWN_SECONDS: Int = 15
    }
}
