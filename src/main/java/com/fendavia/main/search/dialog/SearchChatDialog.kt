/*
 * Shows a confirm dialog whose title names the trimmed nickname, or a generic title when the
 * nickname is blank. Confirm runs the callback and then dismisses the dialog, while cancel only
 * dismisses it.
 */
package com.fendavia.main.search.dialog

import android.content.Context
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogSearchChatBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/**
 * 搜索结果的聊天确认弹窗。
 */
class SearchChatDialog(
    context: Context,
    nickname: String,
    private val onConfirm: () -> Unit,
) : BaseDialog<DialogSearchChatBinding>(context) {

    override val canceledOnTouchOutside: Boolean = true

    /**
     * Computed once at construction. For example, "  Amy " becomes "Amy" in the formatted title,
     * while "   " selects the fallback string.
     */
    private val titleText: String =
        nickname.trim().let { name ->
            if (name.isBlank()) {
                context.getString(R.string.search_chat_title_fallback)
            } else {
                context.getString(R.string.search_chat_title, name)
            }
        }

    override fun createBinding(inflater: LayoutInflater): DialogSearchChatBinding =
        DialogSearchChatBinding.inflate(inflater)

    override fun initView() {
        binding.tvTitle.text = titleText
        binding.btnCancel.onClick { dismissSafely() }
        // The callback runs before dismissal, so the caller acts while the dialog is still
        // showing.
        binding.btnConfirm.onClick {
            onConfirm()
            dismissSafely()
        }
    }
}
