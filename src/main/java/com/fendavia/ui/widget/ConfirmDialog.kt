package com.fendavia.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.fendavia.core.ext.onClick
import com.fendavia.ui.R
import com.fendavia.ui.databinding.DialogUiConfirmBinding

/**
 * Popup xác nhận tiêu chuẩn: nút huỷ + nút xác nhận.
 * Có sẵn chữ đa ngôn ngữ qua string resource, có thể truyền chữ khi gọi.
 */
class ConfirmDialog(
    context: Context,
    private val message: CharSequence,
    private val title: CharSequence? = null,
    private val cancelText: CharSequence? = context.getString(R.string.ui_confirm_cancel),
    private val confirmText: CharSequence = context.getString(R.string.ui_confirm_confirm),
    private val onCancel: () -> Unit = {},
    private val onConfirm: () -> Unit,
    override val cancelable: Boolean = true,
    override val canceledOnTouchOutside: Boolean = true,
) : BaseDialog<DialogUiConfirmBinding>(context) {

    override val widthRatio: Float? = 0.89f

    override fun createBinding(inflater: LayoutInflater) = DialogUiConfirmBinding.inflate(inflater)

    /** Cho phép truy cập binding từ bên ngoài. */
    val views get() = binding

    override fun initView() {
        binding.tvTitle.text = title
        // A blank title, not only a null one, hides the title row, so no empty gap sits above the
        // message.
        binding.tvTitle.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvMessage.text = message

        // Nếu cancelText = null -> chỉ hiện nút xác nhận (dạng thông báo có 1 lựa chọn).
        binding.btnCancel.text = cancelText
        // Only null hides the cancel button; an empty string still shows it, with no text.
        binding.btnCancel.visibility = if (cancelText == null) View.GONE else View.VISIBLE
        binding.btnCancel.onClick {
            // The dialog is dismissed before the callback runs, so the callback always runs with
            // this dialog already closed.
            dismissSafely()
            onCancel()
        }

        binding.btnConfirm.text = confirmText
        binding.btnConfirm.onClick {
            dismissSafely()
            onConfirm()
        }
    }

    // show() keeps cancelable and canceledOnTouchOutside at their defaults of true; build with the
    // constructor to change them.
    companion object {
        /** Gọi nhanh: ConfirmDialog.show(this, "Xoá?", ...). */
        fun show(
            context: Context,
            message: CharSequence,
            title: CharSequence? = null,
            cancelText: CharSequence? = context.getString(R.string.ui_confirm_cancel),
            confirmText: CharSequence = context.getString(R.string.ui_confirm_confirm),
            onCancel: () -> Unit = {},
            onConfirm: () -> Unit,
        ): ConfirmDialog =
            ConfirmDialog(context, message, title, cancelText, confirmText, onCancel, onConfirm)
                .also { it.showSafely() }
    }
}
