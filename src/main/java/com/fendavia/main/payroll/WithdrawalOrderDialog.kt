/*
 * Shows a dimmed dialog for one withdrawal order, with its amount, its income and a per-second
 * hours:minutes:seconds countdown that closes the dialog when it reaches zero. initView fills the
 * text, wires the details button and starts the countdown on a main-thread coroutine scope. The
 * details button closes the dialog first and then opens the order's route in a web view, with the
 * status added. Closing ends in onDialogDismissed, which cancels that scope and then calls
 * onClosed.
 */
package com.fendavia.main.payroll

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.WindowManager
import com.fendavia.chat.databinding.DialogWithdrawalOrderBinding
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.h5.H5Config
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.widget.BaseDialog
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 提现订单倒计时弹窗。
 *
 * - 宽度 = 屏宽 × (323 / 375)；
 * - 点击"订单详情"按钮关闭弹窗并打开提现详情 H5，订单 `status` 作为 query 参数附加到路由上；
 * - 从 [WithdrawalOrder.residueSeconds] 开始每秒倒计时，归零时自动 dismiss；
 * - 关闭时取消倒计时协程并回调 [onClosed]。
 */
class WithdrawalOrderDialog(
    context: Context,
    private val order: WithdrawalOrder,
    private val onClosed: () -> Unit = {}
) : BaseDialog<DialogWithdrawalOrderBinding>(context) {

    /** 弹窗宽度占屏宽比例：设计宽度 / 设计稿基准屏宽。 */
    override val widthRatio: Float = DIALOG_WIDTH_DP / DESIGN_WIDTH_DP
    // Back press and outside taps also close the dialog, so they stop the countdown like the other
    // paths.
    override val cancelable: Boolean = true
    override val canceledOnTouchOutside: Boolean = true

    // SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate lets the
    // countdown update views directly. The scope is cancelled on dismiss and never recreated, so a
    // countdown launched after that would not run.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var countdownJob: Job? = null

    override fun createBinding(inflater: LayoutInflater): DialogWithdrawalOrderBinding =
        DialogWithdrawalOrderBinding.inflate(inflater)

    override fun initView() {
        // 背景变暗。
        window?.let {
            // dimAmount only takes effect with FLAG_DIM_BEHIND set, and the attributes are
            // reassigned so the window applies the change.
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val attrs = it.attributes
            attrs.dimAmount = DIM_AMOUNT
            it.attributes = attrs
        }

        // Always two decimals in US locale, so an amount of 12.5 shows as the sign followed by
        // "12.50".
        binding.tvAmount.text = "${order.currencySign}${"%.2f".format(Locale.US, order.amount)}"
        // Income is truncated, not rounded, then grouped: 1234.9 shows as "1,234".
        binding.tvEarningsValue.text = "${NumberFormat.getIntegerInstance(Locale.US).format(order.income.toLong())}"

        binding.btnOrderDetails.onClick { openDetail() }
        startCountdown()
    }

    private fun startCountdown() {
        // The start value is shown before the first tick. With residueSeconds at 0 or below, the
        // loop never runs and the dialog closes without waiting.
        var remaining = order.residueSeconds
        binding.tvCountdown.text = countdownText(remaining)
        countdownJob = scope.launch {
            while (isActive && remaining > 0) {
                delay(COUNTDOWN_TICK_MS)
                remaining -= 1
                // If the view binding is already gone, the coroutine ends without dismissing.
                val b = bindingOrNull ?: return@launch
                b.tvCountdown.text = countdownText(remaining)
                if (!isActive || remaining <= 0) break
            }
            // 倒计时结束时自己 dismiss；协程已被取消（弹窗已关闭）时不再 dismiss。
            if (isActive) dismissSafely()
        }
    }

    /** `00:00:00` 时分秒补零格式。 */
    private fun countdownText(seconds: Int): String {
        // For example, 3725 seconds gives h=1, m=125/60=2 and s=5, shown as "01:02:05". Hours are
        // not capped.
        val h = seconds / SECONDS_PER_HOUR
        val m = (seconds % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE
        val s = seconds % SECONDS_PER_MINUTE
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
    }

    private fun openDetail() {
        // The dialog closes before the route is checked, so a blank route or a missing service
        // still closes it.
        dismissSafely()
        val base = order.detailRoute
        if (base.isBlank()) return
        // A route "/detail" with status "2" becomes "/detail?status=2".
        val withStatus = Uri.parse(base)
            .buildUpon()
            .appendQueryParameter("status", order.status)
            .build()
            .toString()
        val webViewService = RouterManager.getService(IWebViewService::class.java)
        if (webViewService != null) {
            // An Activity context is preferred for launching, and the dialog's own context is the
            // fallback.
            val ctx = context.findActivity() ?: context
            webViewService.openWebView(ctx, H5Config.url(withStatus))
        }
    }

    override fun onDialogDismissed() {
        // dismiss 时停掉倒计时协程。
        countdownJob = null
        // Cancelling stops the loop at its next delay, and the loop then skips its own dismiss
        // because it is no longer active.
        scope.cancel()
        // Called last, after this dialog's timer is stopped.
        onClosed()
    }

    private companion object {
        /** Dialog 设计宽度（dp）。 */
        const val DIALOG_WIDTH_DP = 323f
        /** 设计稿基准屏宽（dp）。 */
        const val DESIGN_WIDTH_DP = 375f
        /** 背景 dim 程度。 */
        const val DIM_AMOUNT = 0.8f
        /** 倒计时每格间隔（毫秒）。 */
        const val COUNTDOWN_TICK_MS = 1_000L
        /**
         * Used by countdownText to split a second count into fields.
         */
        const val SECONDS_PER_HOUR = 3600
        const val SECONDS_PER_MINUTE = 60
        /** 金额两位小数格式。 */
        @Suppress("unused")
        const val AMOUNT_PATTERN = "%.2f"
    }
}
