/*
 * Shows a first-purchase package offer (prices, up to three prize slots, a rules popup) and sells
 * it by creating a server order, then handing that order to the Google Pay capability. If no
 * package is passed in, it fetches one first, keeping the content invisible and the buy button
 * disabled until it arrives. Both network calls run on one main-thread coroutine scope that is
 * cancelled on dismissal, and they share the loading dialog field and the requesting flag.
 * Successful results are applied only while the logged-in user id still equals the one captured at
 * construction. Payment callbacks always reach FirstRechargePurchaseCoordinator, and reach
 * handlePaymentResult only while the dialog is still showing.
 */
package com.fendavia.room.firstrecharge

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.fendavia.chat.databinding.DialogFirstRechargeBinding
import com.fendavia.core.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.GooglePayRequest
import com.fendavia.core.webview.WebViewCapabilitiesRegistry
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.appnormal.resp.FirstPurchasePrize
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.base.ApiResult
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.ConfirmDialog
import com.fendavia.ui.widget.LoadingDialog
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * pack is mutable so that loadPackage can fill it in when the dialog is opened without a package.
 */
class FirstRechargeDialog(
    context: Context,
    private var pack: FirstPurchaseResp? = null
) : BaseDialog<DialogFirstRechargeBinding>(context) {

    override val widthRatio: Float? = null
    override val canceledOnTouchOutside: Boolean = false
    override fun createBinding(inflater: LayoutInflater): DialogFirstRechargeBinding {
        return DialogFirstRechargeBinding.inflate(inflater)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the other. Main.immediate starts
     * launched blocks at once when already on the main thread, so the loading dialog appears
     * without a frame delay.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository by lazy { AppRepository() }
    /**
     * Captured once at construction; each later comparison against the current id detects an
     * account switch while a request or payment was in flight.
     */
    private val userId = MmkvAccountStore.getUserId()
    private var loading: LoadingDialog? = null
    /**
     * Blocks a second purchase while one is running. Once the payment sheet is launched, it stays
     * true until a CANCELLED or FAILED result arrives.
     */
    private var requesting = false

    override fun initView() {
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (pack != null) bindPackage() else loadPackage()
        binding.ivHelp.onClick {
            LogUtils.d("首充礼包---打开首充礼包说明", TAG)
            ConfirmDialog(
                context = context,
                message = context.getString(R.string.first_recharge_rules),
                cancelText = null,
                onConfirm = {}
            ).showSafely()
        }
        binding.clickBuy.onClick { purchase() }
        LogUtils.d("首充礼包---首充礼包 productId=${pack?.productId} rewards=${pack?.prizes?.size ?: 0}", TAG)
    }

    private fun loadPackage() {
        // Zero alpha hides the content without changing the layout size, so the dialog keeps its
        // dimensions when data arrives.
        binding.root.alpha = 0f
        binding.clickBuy.isEnabled = false
        scope.launch {
            loading = LoadingDialog.show(context)
            try {
                when (val result = repository.getPackageFirstPurchase()) {
                    is ApiResult.Success -> if (MmkvAccountStore.getUserId() == userId && result.data != null) {
                        pack = result.data
                        bindPackage()
                        binding.root.alpha = 1f
                        binding.clickBuy.isEnabled = true
                    } else {
                        if (MmkvAccountStore.getUserId() == userId) {
                            toast(context, R.string.first_recharge_purchase_unavailable)
                            AppViewModel.getInstance().refreshRoomChatPopupConfig()
                        }
                        dismissSafely()
                    }
                    is ApiResult.Error -> {
                        toast(context, result.message)
                        dismissSafely()
                    }
                }
            } finally {
                // The finally block also runs when onDialogDismissed cancels the scope, so the
                // loading dialog never outlives the request.
                loading?.dismissSafely()
                loading = null
            }
        }
    }

    private fun bindPackage() {
        val pack = pack ?: return
        val currency = NumberFormat.getCurrencyInstance(Locale.US)
        val formattedPrice = pack.price?.let(currency::format)
        // The currency symbol is moved to the end: 4.99 formats as "$4.99" and becomes "4.99$",
        // and 1234.5 becomes "1,234.50$". A null price gives an empty string.
        val price = formattedPrice?.replace("$", "")?.plus("$") ?: ""
        binding.tvPrice.text = price
        val originalPrice = pack.originalPrice?.let(currency::format)
        // The value line keeps the leading "$" form for both prices, for example "$9.99" and
        // "$4.99". It is blank if either price is missing.
        binding.tvValuePrice.text = if (originalPrice == null || formattedPrice == null) "" else context.getString(R.string.first_recharge_value_price, originalPrice, formattedPrice)
        val prizes = pack.prizes.orEmpty()
        // Prizes are placed by position only, not by type: the first prize goes to the coins slot,
        // the second to background, and the third to mic wave.
        bindPrize(prizes.getOrNull(0), binding.ivCoins, binding.tvCoinsTitle, binding.tvCoinsQuantity)
        bindPrize(prizes.getOrNull(1), binding.ivBackground, binding.tvBackgroundTitle, binding.tvBackgroundDays)
        bindPrize(prizes.getOrNull(2), binding.ivMicWave, binding.tvMicWaveTitle, binding.tvMicWaveDays)
        // Each slot background follows the prize count, so with two prizes the mic-wave panel is
        // hidden.
        binding.bgCoins.isVisible = prizes.isNotEmpty()
        binding.ivCoinGlow.isVisible = prizes.isNotEmpty()
        binding.bgBackground.isVisible = prizes.size >= 2
        binding.bgMicWave.isVisible = prizes.size >= 3
        // Prizes after the third have no slot and are only logged.
        if (prizes.size > 3) {
            LogUtils.d("首充礼包---首购套餐奖励超过现有三个展示位 count=${prizes.size}", TAG)
        }
    }

    private fun bindPrize(
        prize: FirstPurchasePrize?,
        image: ImageView,
        title: TextView,
        count: TextView
    ) {
        image.isVisible = prize != null
        title.isVisible = prize != null
        // A prize with no count still shows its image and title, but its count text is hidden.
        count.isVisible = prize?.count != null
        title.text = prize?.prizeName.orEmpty()
        count.text = prize?.let { formatPrizeCount(context, it) }.orEmpty()
        GlideUtils.load(context, prize?.prizeImage?.trim()?.takeIf(String::isNotEmpty)?.let { path ->
            if (path.startsWith("/") || path.contains("://")) path else "/$path"
        }, image)
    }

    private fun purchase() {
        val pack = pack ?: return
        // Returns silently when a purchase is already running, when there is no valid user, or
        // when the account has changed since the dialog was built.
        if (requesting || userId <= 0L || MmkvAccountStore.getUserId() != userId) return
        val productId = pack.productId?.takeIf(String::isNotBlank)
        val capabilities = WebViewCapabilitiesRegistry.capabilities
        if (productId == null || capabilities == null) {
            toast(context, R.string.first_recharge_purchase_unavailable)
            return
        }
        // Both the flag and the disabled button are set before the coroutine starts, so a quick
        // second tap is rejected.
        requesting = true
        binding.clickBuy.isEnabled = false
        scope.launch {
            loading = LoadingDialog.show(context)
            var launched = false
            try {
                LogUtils.d("首充礼包---创建首购订单 productId=$productId userId=$userId", TAG)
                when (val result = repository.createFirstPurchaseOrder()) {
                    is ApiResult.Success -> {
                        // The account switched during order creation. The dialog closes, and
                        // because launched is still false, the finally block resets the flag.
                        if (MmkvAccountStore.getUserId() != userId) {
                            dismissSafely()
                            return@launch
                        }
                        val orderNo = result.data?.takeIf(String::isNotBlank) ?: run {
                            toast(context, R.string.first_recharge_purchase_unavailable)
                            LogUtils.d("首充礼包---创建首购订单失败：订单号为空", TAG)
                            return@launch
                        }
                        // The order is registered before the payment UI opens, so the coordinator
                        // can match the status it receives later.
                        FirstRechargePurchaseCoordinator.registerOrder(orderNo, userId, pack)
                        loading?.dismissSafely()
                        loading = null

                        // The callback may run after this dialog is gone. It keeps only a weak
                        // reference to the dialog and uses the application context for toasts.
                        val dialogRef = WeakReference(this@FirstRechargeDialog)
                        val appContext = context.applicationContext
                        val purchasingUserId = userId
                        // From here the finally block leaves requesting true and the button
                        // disabled. Only handlePaymentResult re-enables them.
                        launched = true
                        LogUtils.d("首充礼包---拉起Google首购收银台 orderNo=$orderNo productId=$productId", TAG)
                        capabilities.googlePay(
                            GooglePayRequest(orderNo = orderNo, productId = productId)
                        ) { payment ->
                            val status = payment.optString("status")
                            val paymentCode = payment.optString("code")
                            LogUtils.d("首充礼包---首购支付结果 orderNo=$orderNo status=$status code=$paymentCode", TAG)
                            // The coordinator is told of every status, even after an account
                            // switch or dismissal.
                            FirstRechargePurchaseCoordinator.onPaymentStatus(orderNo, status)
                            if (MmkvAccountStore.getUserId() != purchasingUserId) return@googlePay
                            val dialog = dialogRef.get()?.takeIf { it.isShowing }
                            if (dialog != null) {
                                dialog.handlePaymentResult(status, paymentCode)
                            } else if (status == "FAILED" && paymentCode !in setOf("BUSY", "7")) {
                                toast(appContext, R.string.first_recharge_payment_failed)
                            }
                        }
                    }
                    is ApiResult.Error -> {
                        LogUtils.d("首充礼包---创建首购订单失败 code=${result.code} message=${result.message}", TAG)
                        toast(context, result.message)
                    }
                }
            } finally {
                loading?.dismissSafely()
                loading = null
                if (!launched) {
                    requesting = false
                    // isShowing is checked because the finally block can run after dismissal has
                    // cancelled the scope.
                    if (isShowing) binding.clickBuy.isEnabled = true
                }
            }
        }
    }

    private fun handlePaymentResult(status: String, code: String) {
        // CONSUMED closes the dialog and CANCELLED/FAILED allow a retry. CALLBACK_FAILED and
        // CONSUME_FAILED toast but keep buying blocked, PENDING does nothing, and any other status
        // is ignored.
        when (status) {
            "CONSUMED" -> dismissSafely()
            "CANCELLED", "FAILED" -> {
                requesting = false
                binding.clickBuy.isEnabled = true
                if (status == "FAILED" && code !in setOf("BUSY", "7")) {
                    toast(context, R.string.first_recharge_payment_failed)
                }
            }
            "PENDING", "CALLBACK_FAILED", "CONSUME_FAILED" -> {
                if (status != "PENDING") {
                    toast(context, R.string.google_pay_previous_processing)
                }
            }
        }
    }

    override fun onDialogDismissed() {
        // Cancelling makes the pending coroutines run their finally blocks. Payment callbacks
        // already handed to the capability are not cancelled, which is why that callback uses the
        // weak reference.
        scope.cancel()
        loading?.dismissSafely()
        loading = null
        LogUtils.d("首充礼包---首充礼包UI已关闭", TAG)
    }

    companion object {
        private const val TAG = "引导-首充"
        private const val DECORATION_REWARD_TYPE = 1

        private fun formatPrizeCount(context: Context, prize: FirstPurchasePrize): String {
            val count = prize.count ?: return ""
            // Type 1 is shown as a plural duration, so a count of 7 picks the "other" plural form
            // with 7. Other types use grouped digits, so 10000 becomes "10,000" inside
            // first_recharge_quantity.
            return if (prize.type == DECORATION_REWARD_TYPE) {
                context.resources.getQuantityString(R.plurals.first_recharge_duration_days, count, count)
            } else {
                context.getString(R.string.first_recharge_quantity, NumberFormat.getIntegerInstance(Locale.US).format(count))
            }
        }

        /**
         * Builds one line per prize as "name count", dropping blank parts, so a prize with no name
         * shows only its count. The dialog is returned without being shown.
         */
        fun createRewardDialog(context: Context, pack: FirstPurchaseResp): ConfirmDialog {
            val content = pack.prizes.orEmpty().joinToString("\n") { prize ->
                listOf(prize.prizeName.orEmpty(), formatPrizeCount(context, prize))
                    .filter(String::isNotBlank)
                    .joinToString(" ")
            }
            return ConfirmDialog(
                context = context,
                message = content,
                title = context.getString(R.string.first_recharge_rewards_received),
                cancelText = null,
                confirmText = context.getString(R.string.store_result_got_it),
                onConfirm = {}
            )
        }
    }
}
