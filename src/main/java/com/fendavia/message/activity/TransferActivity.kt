/*
 * Shows a transfer screen for a chat peer and forwards every user action to TransferViewModel,
 * which owns all amount and validation logic. initData passes the peer id, nickname and avatar
 * from the intent to load, while observeData collects three streams: uiState re-renders the whole
 * screen through bindState, errorMessage becomes toasts, and transferSuccess closes the page.
 * Keypad taps, long-press paste and sales-method choices only call view-model methods, and their
 * effect comes back through uiState. The activity's only own state is the blinking cursor
 * animator, which is created in initView and cancelled in onDestroy.
 */
package com.fendavia.message.activity

import android.animation.ObjectAnimator
import android.content.ClipboardManager
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fendavia.chat.databinding.ActivityTransferBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.message.model.TransferMultiplier
import com.fendavia.message.model.TransferSalesMethod
import com.fendavia.message.model.TransferSubmitResult
import com.fendavia.message.model.TransferUiState
import com.fendavia.message.viewmodel.TransferViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.ConfirmDialog
import kotlinx.coroutines.launch

/**
 * 转账页面。
 * 视图层只做展示与事件转发，业务在 [TransferViewModel]。
 */
class TransferActivity : BaseActivity<ActivityTransferBinding>() {

    /**
     * Scoped to this activity through viewModels(); provideViewModel hands the same instance to
     * the base class.
     */
    private val viewModel: TransferViewModel by viewModels()

    /**
     * Kept so a restarted blink can cancel the previous one, and so onDestroy can stop the
     * infinite animation.
     */
    private var amountCursorAnimator: ObjectAnimator? = null

    override val fitIme = false

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding() = ActivityTransferBinding.inflate(layoutInflater)

    override fun initView() {
        // 亮色背景 -> 状态栏用深色图标
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        binding.ivBack.onClick { finish() }
        binding.tvTopUp.onClick { openCoinSellerRecharge() }
        binding.layoutUser.onClick { viewModel.selectSalesMethod(TransferSalesMethod.USER) }
        binding.layoutCoinseller.onClick { viewModel.selectSalesMethod(TransferSalesMethod.COIN_SELLER) }
        // Returning true consumes the long press, so a plain click is not also delivered to the
        // input area.
        binding.layoutAmountInput.setOnLongClickListener { pasteClipboard(); true }
        bindKeypad()
        // The factor the typed amount is multiplied by, as actualAmount does.
        binding.tvMultiply.text = getString(R.string.message_transfer_multiply, TransferViewModel.formatAmount(TransferMultiplier.VALUE))
        binding.tvTransfer.onClick { onTransferClick() }
        startAmountCursorBlink()
    }

    override fun initData() {
        // A missing peer id becomes an empty string, while a missing nickname or avatar URL is
        // passed on as null.
        viewModel.load(
            peerUserId = intent.getStringExtra("extra_chat_user_id").orEmpty(),
            nickname = intent.getStringExtra("extra_chat_name"),
            avatarUrl = intent.getStringExtra("extra_chat_face_url")
        )
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collectors run only while the activity is at least STARTED, so toasts and finish()
            // never fire while the screen is stopped; they resume on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { bindState(it) } }
                launch { viewModel.errorMessage.collect { toast(it) } }
                launch {
                    // Each emission shows the success toast and closes the screen.
                    viewModel.transferSuccess.collect {
                        toast(R.string.message_transfer_success)
                        finish()
                    }
                }
            }
        }
    }

    private fun bindState(state: TransferUiState) {
        binding.tvNickname.text = state.nickname
        binding.tvLivoId.text = getString(R.string.message_transfer_livo_id, state.userId)
        binding.tvBalance.text = TransferViewModel.formatAmount(state.balance)
        GlideUtils.load(this, state.avatarUrl, binding.ivAvatar, isCircle = true)

        bindSalesMethod(state)

        // 输入框：有输入时显示格式化金额，无法解析时显示空串
        binding.tvAmountInput.text = state.inputDigits.toLongOrNull()
            ?.let(TransferViewModel::formatAmount)
            .orEmpty()
        // actualAmount is computed by the view model; the activity only formats it.
        binding.tvActual.text = TransferViewModel.formatAmount(state.actualAmount)

        // The enabled state only dims the button; onTransferClick still asks submit() for the
        // authoritative result.
        bindTransferButton(state.canSubmit)
    }

    /** 销售方式选择 + 对方不是币商则币商入口置灰。 */
    private fun bindSalesMethod(state: TransferUiState) {
        // If salesMethod matches neither value, both radios show the off drawable.
        val userSelected = state.salesMethod == TransferSalesMethod.USER
        val sellerSelected = state.salesMethod == TransferSalesMethod.COIN_SELLER
        binding.ivUserRadio.setImageResource(if (userSelected) com.fendavia.chat.R.drawable.ic_chat_transfer_radio_on else com.fendavia.chat.R.drawable.ic_chat_transfer_radio_off)
        binding.ivCoinsellerRadio.setImageResource(if (sellerSelected) com.fendavia.chat.R.drawable.ic_chat_transfer_radio_on else com.fendavia.chat.R.drawable.ic_chat_transfer_radio_off)
        // A disabled layout receives no clicks, so the coin-seller option cannot be selected for a
        // peer who is not a coin seller.
        binding.layoutCoinseller.isEnabled = state.peerIsCoinSeller
        binding.layoutCoinseller.alpha = if (state.peerIsCoinSeller) 1f else 0.4f
    }

    private fun bindTransferButton(enabled: Boolean) {
        binding.tvTransfer.isEnabled = enabled
        binding.tvTransfer.alpha = if (enabled) 1f else 0.2f
    }

    private fun startAmountCursorBlink() {
        amountCursorAnimator?.cancel()
        // Alpha fades from 1 to 0 over 500 ms and then reverses, so one full blink cycle lasts 1 s
        // and repeats until cancelled.
        amountCursorAnimator = ObjectAnimator.ofFloat(binding.viewAmountCursor, View.ALPHA, 1f, 0f).apply {
            duration = 500L
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /** 数字键 0–9 与删除键转发给 VM。 */
    private fun bindKeypad() {
        // Each pair ties a key view to the digit it sends to appendDigit.
        listOf(
            binding.key0 to 0, binding.key1 to 1, binding.key2 to 2,
            binding.key3 to 3, binding.key4 to 4, binding.key5 to 5,
            binding.key6 to 6, binding.key7 to 7, binding.key8 to 8,
            binding.key9 to 9
        ).forEach { (view, value) ->
            view.onClick(50) { viewModel.appendDigit(value) }
        }
        binding.keyDelete.onClick(50) { viewModel.deleteDigit() }
    }

    private fun pasteClipboard() {
        // Any null step (no clipboard service, no clip, zero items) ends as an empty string.
        // coerceToText turns non-text items, such as URIs, into text before paste receives them.
        val text = getSystemService(ClipboardManager::class.java)
            ?.primaryClip
            ?.takeIf { it.itemCount > 0 }
            ?.getItemAt(0)
            ?.coerceToText(this)
            ?.toString()
            .orEmpty()
        viewModel.paste(text)
    }

    /** 按 VM 的校验结果出 UI：提示、余额不足弹窗或发起转账。 */
    private fun onTransferClick() {
        // Only a Ready result reaches transfer, and it passes along the data submit produced.
        when (val result = viewModel.submit()) {
            TransferSubmitResult.NeedSalesMethod -> toast(R.string.message_transfer_need_sales_method)
            TransferSubmitResult.NeedAmount -> toast(R.string.message_transfer_need_amount)
            TransferSubmitResult.InsufficientBalance -> showInsufficientDialog()
            is TransferSubmitResult.Ready -> viewModel.transfer(result)
        }
    }

    private fun showInsufficientDialog() {
        // The trailing lambda opens the same recharge page as the top-up button.
        ConfirmDialog.show(
            context = this,
            title = getString(R.string.message_transfer_insufficient_title),
            message = getString(R.string.message_transfer_insufficient_message),
            cancelText = getString(R.string.message_transfer_later),
            confirmText = getString(R.string.message_transfer_top_up_now),
        ) { openCoinSellerRecharge() }
    }

    /** 打开币商的 H5 充值中心。 */
    private fun openCoinSellerRecharge() {
        // If no IWebViewService is registered, the safe call does nothing and no page opens.
        RouterManager.getService(IWebViewService::class.java)?.openWebView(
            this,
            H5Config.url("/seller?tab=1"),
            getString(R.string.message_transfer_coin_center),
            true
        )
    }

    override fun onDestroy() {
        // Cancelling stops the infinite animation from updating a destroyed view; nulling it drops
        // the reference.
        amountCursorAnimator?.cancel()
        amountCursorAnimator = null
        super.onDestroy()
    }
}
