/*
 * Asks the user to confirm clearing search history. Confirm invokes the callback and then
 * dismisses the dialog, cancel only dismisses it, and the dialog is marked cancelable by an
 * outside touch.
 */
package com.fendavia.main.search.dialog

import android.content.Context
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogSearchClearHistoryBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/**
 * 清除历史确认弹窗。
 */
class SearchClearHistoryDialog(
    context: Context,
    private val onConfirm: () -> Unit,
) : BaseDialog<DialogSearchClearHistoryBinding>(context) {

    override val canceledOnTouchOutside: Boolean = true

    override fun createBinding(inflater: LayoutInflater): DialogSearchClearHistoryBinding =
        DialogSearchClearHistoryBinding.inflate(inflater)

    override fun initView() {
        binding.btnCancel.onClick { dismissSafely() }
        // onConfirm is called first, so the caller's clearing work starts before the dialog
        // closes.
        binding.btnConfirm.onClick {
            onConfirm()
            dismissSafely()
        }
    }
}
