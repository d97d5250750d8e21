/*
 * Shows a prompt after IM login fails, where OK only closes it and Retry closes it and then runs
 * the onRetry callback.
 */
package com.fendavia.message.dialog

import android.content.Context
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogImLoginFailBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/**
 * IM SDK 登录失败提示 + 重试。
 */
class ImLoginFailDialog(
    context: Context,
    private val onRetry: () -> Unit,
) : BaseDialog<DialogImLoginFailBinding>(context) {

    /**
     * Outside taps do not close the dialog, so the user must pick a button.
     */
    override val canceledOnTouchOutside: Boolean = false

    override fun createBinding(inflater: LayoutInflater): DialogImLoginFailBinding =
        DialogImLoginFailBinding.inflate(inflater)

    override fun initView() {
        binding.tvOk.onClick { dismissSafely() }
        binding.tvRetry.onClick {
            // The dialog is dismissed before onRetry runs.
            dismissSafely()
            onRetry()
        }
    }
}
