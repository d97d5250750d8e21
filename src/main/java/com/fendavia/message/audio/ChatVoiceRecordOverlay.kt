/*
 * Shows a full-screen popup over the anchor's window while a voice message is being recorded. The
 * popup is neither touchable nor focusable, so touches keep reaching the views underneath. The
 * caller calls show, then update to switch between the release-to-send and release-to-cancel text
 * and glow colour. isReadyToCancel reports the last state passed to update, and dismiss hides the
 * popup.
 */
package com.fendavia.message.audio

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.fendavia.chat.R
import com.fendavia.chat.databinding.LayoutChatVoiceRecordOverlayBinding

/**
 * 录音时的全屏透明 PopupWindow（不可触摸、不抢焦点），展示录音状态；
 * 取消态切换提示文案与光效颜色。
 */
class ChatVoiceRecordOverlay(private val anchorView: View) {
    private val context: Context = anchorView.context
    private val binding = LayoutChatVoiceRecordOverlayBinding.inflate(LayoutInflater.from(context))
    private val colorRecord = ContextCompat.getColor(context, R.color.message_color_7c3cff)
    private val colorCancel = ContextCompat.getColor(context, R.color.message_color_FF6B8A)

    private var readyToCancel = false

    private val popup = PopupWindow(binding.root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false).apply {
        isClippingEnabled = false
        isTouchable = false
        isFocusable = false
        isOutsideTouchable = false
    }

    fun show() {
        // Skips when the popup is already showing or when the anchor is detached, since
        // showAtLocation needs the anchor's window.
        if (popup.isShowing || !anchorView.isAttachedToWindow) return
        readyToCancel = false
        // Every show starts in the send state.
        update(0, false)
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }

    fun update(durationMs: Int, cancel: Boolean) {
        readyToCancel = cancel
        binding.tvRecordStatus.setText(
            if (cancel) com.fendavia.core.R.string.message_chat_voice_release_cancel
            else com.fendavia.core.R.string.message_chat_voice_release_send,
        )
        binding.glowRecord.glowColor = if (cancel) colorCancel else colorRecord
    }

    val isReadyToCancel: Boolean get() = readyToCancel
}
