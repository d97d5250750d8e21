/*
 * Asks the user to confirm logging out in a dialog that back press and outside taps cannot close.
 * Cancel only closes it, while Confirm closes it and then calls onConfirm, so the caller decides
 * what logging out does.
 */
package com.fendavia.main.setting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogSettingLogoutBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/**
 * 设置-退出登录确认对话框。
 */
class SettingLogoutDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : BaseDialog<DialogSettingLogoutBinding>(context) {

    override val widthRatio: Float = 335f / 375f
    override val cancelable: Boolean = false
    override val canceledOnTouchOutside: Boolean = false

    override fun createBinding(inflater: LayoutInflater): DialogSettingLogoutBinding {
        return DialogSettingLogoutBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window only exists once super.onCreate has run, so the dim of 0.5 (half of the 0 to
        // 1 range) is applied here.
        window?.setDimAmount(0.5f)
    }

    override fun initView() {
        binding.btnCancel.onClick { dismissSafely() }
        binding.btnConfirm.onClick {
            // Closing comes before the callback, so anything the callback opens is not stacked
            // under this dialog.
            dismissSafely()
            onConfirm()
        }
    }
}
