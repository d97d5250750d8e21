/*
 * Shows a full-width bottom sheet with two buttons: one dismisses it, the other relaunches the
 * app's launch activity in a fresh task and then kills the current process. The companion show
 * method builds the sheet and displays it in one call, and returns the instance.
 */
package com.fendavia.main.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import android.view.Gravity
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogReviewModeSwitchBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/**
 * 审核模式切换提示弹窗
 */
class ReviewModeSwitchSheet(context: Context) : BaseDialog<DialogReviewModeSwitchBinding>(context) {

    override val widthRatio: Float = 1f

    override fun createBinding(inflater: LayoutInflater): DialogReviewModeSwitchBinding {
        return DialogReviewModeSwitchBinding.inflate(inflater)
    }

    override fun initView() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        binding.btnMaybeLater.onClick { dismissSafely() }
        binding.btnRestart.onClick { restartApp() }
    }

    private fun restartApp() {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return
        // CLEAR_TASK only takes effect together with NEW_TASK, and the pair drops the existing
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        dismissSafely()
        context.startActivity(intent)
        (context as? Activity)?.finish()
        // Killing the process after starting the intent means the relaunched activity does not
        // reuse this process's in-memory state.
        Process.killProcess(Process.myPid())
    }

    companion object {
        fun show(context: Context): ReviewModeSwitchSheet {
            return ReviewModeSwitchSheet(context).also { it.showSafely() }
        }
    }
}
