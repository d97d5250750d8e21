/*
 * Notice dialog whose only button dismisses it, sized through a fixed widthRatio.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.view.LayoutInflater
import com.fendavia.chat.databinding.DialogRoomPlayNoticeBinding
import com.fendavia.core.ext.onClick
import com.fendavia.ui.widget.BaseDialog

/** 游戏玩法须知弹窗；点击“我已知晓”按钮后关闭。 */
class RoomPlayNoticeDialog(context: Context) : BaseDialog<DialogRoomPlayNoticeBinding>(context) {

    /**
     * Fixed ratio handed to BaseDialog, where the inducement dialog passes null.
     */
    override val widthRatio: Float = 0.8933333f

    override fun createBinding(inflater: LayoutInflater): DialogRoomPlayNoticeBinding {
        return DialogRoomPlayNoticeBinding.inflate(inflater)
    }

    override fun initView() {
        binding.btnGotIt.onClick { dismissSafely() }
    }
}
