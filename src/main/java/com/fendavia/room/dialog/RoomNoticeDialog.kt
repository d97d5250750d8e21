/*
 * Displays a room notice text in a BaseDialog with one Got it button that closes the dialog and
 * then invokes the caller's callback.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogRoomNoticeBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/**
 * 进房公告弹窗，单按钮 Got it。
 */
class RoomNoticeDialog(
    context: Context,
    private val content: CharSequence,
    private val onGotIt: () -> Unit = {}
) : BaseDialog<DialogRoomNoticeBinding>(context) {

    override fun createBinding(inflater: LayoutInflater): DialogRoomNoticeBinding {
        return DialogRoomNoticeBinding.inflate(inflater)
    }

    override val widthRatio: Float = 0.89f

    override fun initView() {
        binding.tvContent.text = content

        // Dismissal comes first, so onGotIt runs with the dialog already closing; by default it
        // does nothing.
        binding.tvGotIt.onClick {
            dismissSafely()
            onGotIt()
        }
    }
}
