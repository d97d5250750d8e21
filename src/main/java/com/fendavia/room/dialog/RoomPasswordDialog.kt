/*
 * Asks for a four-digit room password in a BaseDialog and reports through at most one callback: a
 * complete PIN goes to onConfirm, while any other close not made through dismissByHost fires
 * onCancel. Two flags, set before dismissal, decide which path the dismissal hook takes.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.fendavia.chat.databinding.DialogRoomPasswordBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.ui.widget.BaseDialog

/**
 * 房间 4 位密码弹窗。
 */
class RoomPasswordDialog(
    context: Context,
    private val onCancel: () -> Unit = {},
    private val onConfirm: (password: String) -> Unit
) : BaseDialog<DialogRoomPasswordBinding>(context) {

    /** 避免 OK 也触发 onCancel */
    private var submitted = false

    /** 由宿主关闭时，避免误触发 onCancel */
    private var dismissedByHost = false

    override fun createBinding(inflater: LayoutInflater): DialogRoomPasswordBinding {
        return DialogRoomPasswordBinding.inflate(inflater)
    }

    override val widthRatio: Float = 0.84f

    override fun initView() {
        applyWindow()

        binding.btnConfirm.onClick { confirm() }
    }

    override fun onStart() {
        super.onStart()
        // 待 PIN 视图就绪后再请求输入
        binding.viewPin.post {
            // The dialog can close before the posted block runs, so input is requested only while
            // still showing.
            if (!isShowing) return@post
            binding.viewPin.requestInput()
        }
    }

    override fun dismiss() {
        // Hides the keyboard while the window token still exists, before super.dismiss() removes
        // the window.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(window?.decorView?.windowToken, 0)
        super.dismiss()
    }

    private fun confirm() {
        val pwd = binding.viewPin.password
        // Example: three digits entered gives 3 < 4, so a toast shows and the dialog stays open.
        if (pwd.length < PIN_LENGTH) {
            context.toast(R.string.room_access_password_incomplete)
            return
        }
        // Set before dismissSafely so onDialogDismissed sees it and skips onCancel.
        submitted = true
        onConfirm(pwd)
        dismissSafely()
    }

    fun dismissByHost() {
        // A dialog that is already closed is left untouched, so neither flag changes.
        if (isShowing) {
            dismissedByHost = true
            dismissSafely()
        }
    }

    override fun onDialogDismissed() {
        if (!submitted && !dismissedByHost) onCancel()
    }

    private fun applyWindow() {
        val w = window ?: return
        w.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    private companion object {
        const val PIN_LENGTH = 4
    }
}
