/*
 * Asks the user to confirm account-deletion recovery in a dialog that back press and outside taps
 * cannot close, so one of its two buttons must be pressed. Cancel only closes the dialog, while
 * Confirm closes it and then runs the onConfirm callback.
 */
package com.fendavia.main.setting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogDeleteAccountRecoveryBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

class DeleteAccountRecoveryDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : BaseDialog<DialogDeleteAccountRecoveryBinding>(context) {

    override val widthRatio: Float = 335f / 375f
    override val cancelable: Boolean = false
    override val canceledOnTouchOutside: Boolean = false

    override fun createBinding(inflater: LayoutInflater): DialogDeleteAccountRecoveryBinding {
        return DialogDeleteAccountRecoveryBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dim amount of 0.5 darkens the screen behind the dialog halfway, on a scale from 0 to
        // 1.
        window?.setDimAmount(0.5f)
    }

    override fun initView() {
        binding.btnCancel.onClick { dismissSafely() }
        binding.btnConfirm.onClick {
            // The dialog is closed first, so the callback runs while it is already going away.
            dismissSafely()
            onConfirm()
        }
    }
}
