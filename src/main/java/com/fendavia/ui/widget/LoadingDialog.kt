/*
 * A modal loading overlay inflated from a fixed layout, with one optional message line. It starts
 * non-cancelable and ignores touches outside the window. The companion show function creates,
 * configures and displays it in one call, and enables cancelling only when an onCancel callback is
 * given. Callers keep the returned instance and close it with dismissSafely.
 */
package com.fendavia.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fendavia.ui.R

/**
 * 全局"加载中"遮罩：默认不可取消，也不能点外部关闭，显示期间挡住整个页面的触摸。
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogTheme) {
    private val messageView: TextView

    /**
     * 返回键回调：非 null 时拦截返回键并调用它；null 时走默认的返回键处理。
     */
    var onBackListener: (() -> Unit)? = null

    override fun onBackPressed() {
        // When a listener is set, it fully replaces the back key handling. super is skipped, so
        // neither cancel nor the onCancel callback from show runs.
        onBackListener?.let { it.invoke(); return }
        super.onBackPressed()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        messageView = view.findViewById(R.id.tvMessage)
        setContentView(view)
        setCancelable(false)                // 禁止返回键关闭
        setCanceledOnTouchOutside(false)    // 禁止点窗口外部关闭
    }

    fun setMessage(message: String) {
        messageView.text = message
        // Text that is empty or only whitespace hides the message view.
        messageView.visibility = if (message.isBlank()) View.GONE else View.VISIBLE
    }

    fun dismissSafely() {
        // The isShowing check makes repeated calls, or calls after the dialog has closed, do
        // nothing.
        if (isShowing) dismiss()
    }

    companion object {
        /**
         * 工厂方法：创建 + show 一气呵成。返回 LoadingDialog 实例，调用方持有后用
         * [dismissSafely] 关闭。
         *
         * @param msg 展示文案（空白时不显示文字）
         * @param onCancel 非 null → 窗口可被返回键取消，取消时触发该回调
         */
        fun show(context: Context, msg: String = "", onCancel: (() -> Unit)? = null): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.setMessage(msg)
            if (onCancel != null) {
                dialog.setCancelable(true)
                dialog.setOnCancelListener { onCancel() }
            }
            // onCancel==null 时维持构造里的 setCancelable(false)，返回键/外部点不关窗
            dialog.show()
            return dialog
        }
    }
}
