/*
 * Shows an accept/reject prompt anchored to the bottom of the screen with no dimming, filling in
 * the nickname and room avatar from CurrentRoomManager where needed. Accept closes the dialog and
 * then runs onAccept, while reject only closes it. The window is laid out edge to edge, and the
 * panel's bottom padding grows by the navigation bar height so the buttons stay above the bar.
 */
package com.fendavia.room.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomSeatInviteTipBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.ui.utils.GlideUtils

class RoomSeatInviteTipDialog(
    context: Context,
    nickname: String?,
    private val onAccept: () -> Unit,
) {
    private val dialog = Dialog(context)
    private val binding = DialogRoomSeatInviteTipBinding.inflate(LayoutInflater.from(context))

    init {
        // A null or blank nickname falls back to CurrentRoomManager.hostNickname, and to an empty
        // string if that is null.
        binding.tvNickname.text = nickname?.takeIf { it.isNotBlank() }
            ?: CurrentRoomManager.hostNickname.orEmpty()
        GlideUtils.load(context, CurrentRoomManager.roomAvatar, binding.ivAvatar, isCircle = true)
        binding.tvAccept.onClick {
            // The dialog is closed first, so onAccept runs with the prompt already gone.
            dialog.dismiss()
            onAccept()
        }
        binding.tvReject.onClick { dialog.dismiss() }
        dialog.setContentView(binding.root)
        applyWindow()
    }

    private fun applyWindow() {
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.Animation_Room_SeatInviteTip)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // On API 30 and up the window is told to fit no inset types or sides, so the system
            // does not move it above the bars; the listener below handles the navigation bar
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    setFitInsetsTypes(0)
                    setFitInsetsSides(0)
                    setFitInsetsIgnoringVisibility(true)
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { view, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // With a 48 px navigation bar the padding becomes the dp2px result for 20 plus 48; the
            // insets are returned unconsumed so other listeners still receive them.
            view.updatePadding(bottom = BOTTOM_PADDING_DP.dp2px() + navBottom)
            insets
        }
    }

    fun show() {
        dialog.show()
    }

    private companion object {
        const val BOTTOM_PADDING_DP = 20
    }
}
