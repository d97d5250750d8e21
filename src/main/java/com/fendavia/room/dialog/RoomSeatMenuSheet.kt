/*
 * A bottom-anchored menu for one seat that offers join, invite and lock or unlock rows, built on
 * BaseDialog with a generated view binding. initView configures the window first, then chooses the
 * lock label and which rows show from seatLocked and CurrentRoomManager.isMyRoom, and wires each
 * row to close the sheet before running its callback. The window is not dimmed, is drawn edge to
 * edge, and the panel pads itself above the navigation bar.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.fendavia.chat.databinding.BottomSheetRoomSeatMenuBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.ui.widget.BaseDialog

class RoomSeatMenuSheet(
    context: Context,
    private val seatLocked: Boolean,
    private val onJoinClick: () -> Unit,
    private val onInviteClick: () -> Unit,
    private val onLockClick: (locked: Boolean) -> Unit,
) : BaseDialog<BottomSheetRoomSeatMenuBinding>(context) {

    /**
     * Null here goes with applyWindow, which sets the window width to MATCH_PARENT.
     */
    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) =
        BottomSheetRoomSeatMenuBinding.inflate(inflater)

    override fun initView() {
        applyWindow()
        binding.tvLock.setText(if (seatLocked) R.string.room_seat_unlock else R.string.room_seat_lock)
        // Join shows only for an unlocked seat when isMyRoom is false; on a locked seat only the
        // lock row and cancel remain.
        binding.layoutJoin.visibleOrGone(!seatLocked && !CurrentRoomManager.isMyRoom)
        binding.layoutInvite.visibleOrGone(!seatLocked)
        binding.layoutJoin.onClick { action(onJoinClick) }
        binding.layoutInvite.onClick { action(onInviteClick) }
        // The requested state is the opposite of the current one, so a locked seat calls
        // onLockClick(false).
        binding.layoutLock.onClick { action { onLockClick(!seatLocked) } }
        binding.tvCancel.onClick { dismiss() }
    }

    /**
     * The sheet is dismissed before the callback runs, so the callback starts with this menu
     * already closed.
     */
    private fun action(block: () -> Unit) {
        dismiss()
        block()
    }

    private fun applyWindow() {
        // With no window, nothing below runs, including the inset listener, so the panel gets no
        // navigation bar padding.
        val window = window ?: return
        window.setDimAmount(0f)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(com.fendavia.chat.R.style.Animation_Room_SeatMenu)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Draw edge to edge; the panel handles the navigation bar inset itself.
            window.attributes = window.attributes.apply {
                fitInsetsTypes = 0
                fitInsetsSides = 0
                isFitInsetsIgnoringVisibility = true
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { panel, insets ->
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Bottom padding is the navigation bar height plus 20 dp; for example a 48 px bar at
            // 3x density gives 48 + 60 = 108 px.
            panel.updatePadding(bottom = navBars.bottom + BOTTOM_PADDING_DP.dp2px())
            insets
        }
    }

    private companion object {
        const val BOTTOM_PADDING_DP = 20
    }
}
