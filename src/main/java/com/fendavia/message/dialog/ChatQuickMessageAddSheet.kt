/*
 * Shows a bottom sheet for choosing whether to add a text or an image quick message. Each choice
 * dismisses the sheet before invoking its callback, and cancel only dismisses it.
 */
package com.fendavia.message.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.databinding.BottomSheetChatQuickAddTypeBinding
import com.fendavia.core.ext.onClick

class ChatQuickMessageAddSheet(
    context: Context,
    private val onAddText: () -> Unit = {},
    private val onAddImage: () -> Unit = {}
) {
    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetChatQuickAddTypeBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.5f)
        dialog.setOnShowListener {
            // Makes the sheet container transparent so only the inflated layout's own background
            // is visible.
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT)
        }

        // The sheet is dismissed first, so the callback runs after the sheet has started closing.
        binding.tvAddText.onClick {
            dialog.dismiss()
            onAddText()
        }
        binding.tvAddImage.onClick {
            dialog.dismiss()
            onAddImage()
        }
        binding.tvCancel.onClick { dialog.dismiss() }
    }

    fun show() {
        dialog.show()
    }
}
