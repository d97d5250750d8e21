/*
 * Shows a dialog that cannot be dismissed by back or an outside touch, and that retries a session
 * refresh at splash. Retry runs onRefresh in a main-thread coroutine and disables both buttons
 * with a progress indicator until it returns. SUCCESS dismisses the dialog and calls onSuccess,
 * AUTH_ERROR dismisses it and calls onCancelToLogin, and NETWORK_ERROR keeps it open for another
 * try. The refreshing flag blocks a second retry and blocks cancel while a request runs. Dismissal
 * cancels the scope, which abandons any pending refresh.
 */
package com.fendavia.chat.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.fendavia.chat.databinding.DialogSplashRefreshRetryBinding
import com.fendavia.core.ext.onClick
import com.fendavia.router.service.SessionRefreshResult
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SplashRefreshRetryDialog(
    context: Context,
    private val onRefresh: suspend () -> SessionRefreshResult,
    private val onSuccess: () -> Unit,
    private val onCancelToLogin: () -> Unit,
) : BaseDialog<DialogSplashRefreshRetryBinding>(context) {

    override val cancelable = false
    override val canceledOnTouchOutside = false
    /**
     * Main.immediate resumes on the main thread, so the coroutine can touch views directly. Once
     * onDialogDismissed cancels this scope, launches on it no longer run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var refreshing = false

    override fun createBinding(inflater: LayoutInflater) = DialogSplashRefreshRetryBinding.inflate(inflater)

    override fun initView() {
        binding.tvCancel.onClick {
            // Cancel is ignored during a refresh, so the user cannot jump to login while a request
            // is in flight.
            if (!refreshing) {
                dismissSafely()
                onCancelToLogin()
            }
        }
        binding.tvRetry.onClick { retry() }
    }

    private fun retry() {
        if (refreshing) return
        refreshing = true
        setButtonsEnabled(false)
        binding.progress.visibility = View.VISIBLE
        scope.launch {
            // Any exception from onRefresh is treated as AUTH_ERROR, which sends the user to login
            // rather than leaving them stuck in the dialog.
            val result = runCatching { onRefresh() }
                .getOrDefault(SessionRefreshResult.AUTH_ERROR)
            // If the dialog was dismissed while the refresh ran, the coroutine stops without
            // touching views or calling back.
            if (!isShowing) return@launch
            refreshing = false
            setButtonsEnabled(true)
            binding.progress.visibility = View.GONE
            when (result) {
                SessionRefreshResult.SUCCESS -> {
                    dismissSafely()
                    onSuccess()
                }
                // The buttons were re-enabled above, so the user can simply retry.
                SessionRefreshResult.NETWORK_ERROR -> Unit
                SessionRefreshResult.AUTH_ERROR -> {
                    dismissSafely()
                    onCancelToLogin()
                }
            }
        }
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        // Disabled buttons are dimmed to half opacity as a visual cue.
        val alpha = if (enabled) 1f else 0.5f
        binding.tvCancel.isEnabled = enabled
        binding.tvRetry.isEnabled = enabled
        binding.tvCancel.alpha = alpha
        binding.tvRetry.alpha = alpha
    }

    override fun onDialogDismissed() {
        scope.cancel()
    }
}
